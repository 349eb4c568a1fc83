/*
 * A recording's file, its stream while it is written, and its length once it is finished.
 */
package symevik.ui;

import java.io.File;
import java.io.FileOutputStream;

public final class RecordingResult {
    public final File file;
    public final FileOutputStream stream;
    public long length;

    public RecordingResult(File file, FileOutputStream stream) {
        this.file = file;
        this.stream = stream;
    }
}
