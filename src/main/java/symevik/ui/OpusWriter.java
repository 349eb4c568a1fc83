/*
 * Writes 20 ms Opus packets as an Ogg Opus stream: the OpusHead and OpusTags pages, then pages of
 * up to 50 packets, each with its 48 kHz granule position and CRC, the last one marked as the end
 * of the stream. The granule position is startGranule at frame startFrame, so the pre-skip is
 * what startGranule holds beyond startFrame's 960 samples a frame.
 */
package symevik.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OpusWriter {
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int r = i << 24;
            for (int bit = 0; bit < 8; bit++) {
                r = r < 0 ? (r << 1) ^ 0x04c11db7 : r << 1;
            }
            CRC_TABLE[i] = r;
        }
    }

    public final OutputStream out;
    public final int startGranule;
    public final int startFrame;
    public int writtenFrames;
    private final int serial = (int) System.nanoTime();
    private int pageNumber;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final byte[] lacing = new byte[255];
    private int lacingCount;
    private int pagePackets;

    public OpusWriter(OutputStream out, int sampleRate, int startGranule, int startFrame) {
        this.out = out;
        this.startGranule = startGranule;
        this.startFrame = startFrame;
        ByteBuffer head = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN);
        head.put("OpusHead".getBytes()).put((byte) 1).put((byte) 1)
                .putShort((short) (startGranule - startFrame * 960)).putInt(sampleRate).putShort((short) 0).put((byte) 0);
        page(head.array(), new byte[] {19}, 1, 2, 0);
        ByteBuffer tags = ByteBuffer.allocate(23).order(ByteOrder.LITTLE_ENDIAN);
        tags.put("OpusTags".getBytes()).putInt(7).put("SymeVik".getBytes()).putInt(0);
        page(tags.array(), new byte[] {23}, 1, 0, 0);
    }

    public void write(byte[] packet, int offset, int length) throws IOException {
        if (lacingCount + length / 255 + 1 > 255) {
            flushPage(0);
        }
        for (int i = 0; i < length / 255; i++) {
            lacing[lacingCount++] = (byte) 255;
        }
        lacing[lacingCount++] = (byte) (length % 255);
        body.write(packet, offset, length);
        writtenFrames++;
        if (++pagePackets == 50) {
            flushPage(0);
        }
        pending.writeTo(out);
        pending.reset();
    }

    /** Writes the last page, marked as the end of the stream; the output stays open. */
    public void close() throws IOException {
        flushPage(4);
        pending.writeTo(out);
        pending.reset();
    }

    private void flushPage(int flags) {
        long granule = startGranule + (long) (writtenFrames - startFrame) * 960;
        page(body.toByteArray(), lacing, lacingCount, flags, granule);
        body.reset();
        lacingCount = 0;
        pagePackets = 0;
    }

    private void page(byte[] data, byte[] segments, int segmentCount, int flags, long granule) {
        ByteBuffer page = ByteBuffer.allocate(27 + segmentCount + data.length).order(ByteOrder.LITTLE_ENDIAN);
        page.put("OggS".getBytes()).put((byte) 0).put((byte) flags).putLong(granule).putInt(serial)
                .putInt(pageNumber++).putInt(0).put((byte) segmentCount).put(segments, 0, segmentCount).put(data);
        int crc = 0;
        for (byte b : page.array()) {
            crc = (crc << 8) ^ CRC_TABLE[((crc >>> 24) ^ b) & 0xFF];
        }
        pending.write(page.putInt(22, crc).array(), 0, page.capacity());
    }
}
