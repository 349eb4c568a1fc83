/*
 * The rolling audio memory: at most size bytes of Opus packets in whole chunks. When a chunk is
 * needed and the memory is full, the oldest filled chunk is emptied and used again.
 */
package symevik.ui;

import java.io.IOException;
import java.util.ArrayDeque;

public final class BufferPool {
    public static final int CHUNK_SIZE = 262144;

    public Chunk currentChunk;
    public final ArrayDeque<Chunk> filledChunks = new ArrayDeque<>();
    public int maxChunks;

    /** A new chunk while the memory has room, else the oldest filled one emptied; null at size 0. */
    public synchronized Chunk nextChunk() {
        if (filledChunks.size() < maxChunks) {
            return new Chunk();
        }
        Chunk oldest = filledChunks.pollFirst();
        if (oldest != null) {
            oldest.length = 0;
            oldest.packetCount = 0;
        }
        return oldest;
    }

    /** Keeps at most bytes of audio, dropping the oldest chunks that no longer fit. */
    public synchronized void setSize(long bytes) {
        maxChunks = (int) (bytes / CHUNK_SIZE);
        while (!filledChunks.isEmpty() && filledChunks.size() + (currentChunk != null ? 1 : 0) > maxChunks) {
            filledChunks.pollFirst();
        }
        if (maxChunks == 0) {
            currentChunk = null;
        }
    }

    /** Hands the sink the packet count, then every packet, oldest first, without its length prefix. */
    public synchronized void writeTo(AudioSink sink) throws IOException {
        int packetCount = currentChunk != null ? currentChunk.packetCount : 0;
        for (Chunk chunk : filledChunks) {
            packetCount += chunk.packetCount;
        }
        sink.begin(packetCount);
        for (Chunk chunk : filledChunks) {
            writePackets(chunk, sink);
        }
        if (currentChunk != null) {
            writePackets(currentChunk, sink);
        }
    }

    private static void writePackets(Chunk chunk, AudioSink sink) throws IOException {
        int position = 0;
        while (position < chunk.length) {
            int length = chunk.data[position++] & 0xFF;
            if (length >= 128) {
                length = (length & 127) | (chunk.data[position++] << 7);
            }
            sink.write(chunk.data, position, length);
            position += length;
        }
    }
}
