/*
 * Something that fills a byte buffer with audio.
 */
package symevik.ui;

import java.io.IOException;

public interface AudioSource {
    int read(byte[] buffer, int offset, int length) throws IOException;
}
