/*
 * Takes a count of packets, then the packets one by one.
 */
package symevik.ui;

import java.io.IOException;

public interface AudioSink {
    void begin(int packetCount);

    void write(byte[] packet, int offset, int length) throws IOException;
}
