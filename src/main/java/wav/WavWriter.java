/*
 * Writes 16-bit mono PCM as a WAV file: a 44-byte header, then the data. close fills in the two
 * sizes of the header; the file itself stays open for its owner to close.
 */
package wav;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class WavWriter {
    public final FileOutputStream out;
    public long dataLength;

    public WavWriter(FileOutputStream out, int sampleRate) throws IOException {
        this.out = out;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(0);
        out.write(header.array());
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        dataLength += length;
    }

    public void close() throws IOException {
        ByteBuffer size = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        out.getChannel().write(size.putInt(0, (int) (36 + dataLength)), 4);
        size.rewind();
        out.getChannel().write(size.putInt(0, (int) dataLength), 40);
    }
}
