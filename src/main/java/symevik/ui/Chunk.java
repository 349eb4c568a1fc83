/*
 * One block of the audio memory: length-prefixed Opus packets, packed from the start.
 */
package symevik.ui;

public final class Chunk {
    public final byte[] data = new byte[BufferPool.CHUNK_SIZE];
    public int length;
    public int packetCount;
}
