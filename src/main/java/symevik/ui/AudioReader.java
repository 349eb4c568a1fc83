/*
 * Audio source for a SymeVikService whose mode picks the read path. Mode 1 reads PCM from the
 * service's AudioRecord, copies it to any WAV writer and schedules the next read. Other modes
 * write the caller's buffer straight to the WAV writer. appendToBuffer stores an encoded packet in
 * the service's chunked audio memory under its lock, then passes it to any Opus writer.
 */
package symevik.ui;

import android.media.AudioRecord;
import android.util.Log;

import eu.zenvedor.symevik.SymeVikService;

import java.io.IOException;

import wav.WavWriter;

public final class AudioReader implements AudioSource {
    public final int mode;
    public final SymeVikService service;

    public AudioReader(SymeVikService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    public void appendToBuffer(byte[] bArr, int i) throws IOException {
        BufferPool bufferPool = this.service.audioMemory;
        synchronized (bufferPool) {
            // Packets of length 0 or above 16383 are not buffered, though they still reach the
            // Opus writer below.
            if (i > 0 && i <= 16383) {
                // Length prefix: one byte below 128, two bytes otherwise.
                int prefixSize;
                if (i < 128) {
                    prefixSize = 1;
                } else {
                    prefixSize = 2;
                }
                int i2 = prefixSize + i;
                if (i2 <= BufferPool.CHUNK_SIZE) {
                    Chunk chunk = bufferPool.currentChunk;
                    // If the packet does not fit, the current chunk moves to filledChunks: a
                    // length of 262000 plus a 200-byte packet with its 2-byte prefix is 262202,
                    // which is over the limit.
                    if (chunk != null && chunk.length + i2 > BufferPool.CHUNK_SIZE) {
                        bufferPool.filledChunks.addLast(chunk);
                        bufferPool.currentChunk = null;
                    }
                    // When nextChunk returns null, the packet is not stored.
                    if (bufferPool.currentChunk != null || (bufferPool.currentChunk = bufferPool.nextChunk()) != null) {
                        if (prefixSize == 1) {
                            Chunk chunk2 = bufferPool.currentChunk;
                            chunk2.data[chunk2.length++] = (byte) i;
                        } else {
                            Chunk chunk3 = bufferPool.currentChunk;
                            byte[] bArr3 = chunk3.data;
                            int i4 = chunk3.length;
                            int i5 = i4 + 1;
                            chunk3.length = i5;
                            // The first byte holds the low 7 bits with the top bit set and the
                            // second holds the rest, so 300 becomes 172 then 2, read back as 44 +
                            // 2*128. The 16383 cap keeps the second byte below 128.
                            bArr3[i4] = (byte) ((i & 127) | 128);
                            chunk3.length = i4 + 2;
                            bArr3[i5] = (byte) (i >>> 7);
                        }
                        Chunk chunk4 = bufferPool.currentChunk;
                        System.arraycopy(bArr, 0, chunk4.data, chunk4.length, i);
                        Chunk chunk5 = bufferPool.currentChunk;
                        chunk5.length += i;
                        chunk5.packetCount++;
                    }
                }
            }
        }
        // Runs after the lock is released, whether or not the packet was buffered.
        OpusWriter opusWriter = this.service.opusWriter;
        if (opusWriter != null) {
            opusWriter.write(bArr, 0, i);
        }
    }

    @Override // symevik.ui.AudioSource
    public int read(byte[] bArr, int i, int i2) throws IOException {
        int result = 0;
        switch(mode) {
            case 1:
                AudioRecord audioRecord = this.service.audioRecord;
                if (audioRecord != null) {
                    // Mode 1 is AudioRecord.READ_BLOCKING, so the call waits for data.
                    int read = audioRecord.read(bArr, i, i2, 1);
                    if (read == -2) {
                        Log.e("SymeVikService", "AUDIO RECORD ERROR - BAD VALUE");
                    } else if (read == -3) {
                        Log.e("SymeVikService", "AUDIO RECORD ERROR - INVALID OPERATION");
                    } else if (read == -1) {
                        Log.e("SymeVikService", "AUDIO RECORD ERROR - UNKNOWN ERROR");
                    } else {
                        WavWriter wavWriter = this.service.wavWriter;
                        if (wavWriter != null && read > 0) {
                            wavWriter.write(bArr, i, read);
                        }
                        // A full buffer posts the read task right away; a short read leaves
                        // scheduleNextRead to set up the next one.
                        if (read == i2) {
                            this.service.handler.post(this.service.readTask);
                        } else {
                            SymeVikService.scheduleNextRead(this.service);
                        }
                        result = read;
                    }
                }
                // Errors and a missing AudioRecord return 0.
                return result;
            default:
                // Writes i2 bytes to the WAV writer without reading anything and reports 0.
                this.service.wavWriter.write(bArr, i, i2);
                return 0;
        }
    }
}
