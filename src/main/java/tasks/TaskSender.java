/*
 * Ends a recording: closes its output, fixes its length (0 takes the file's own size) and puts the
 * service back to listening.
 */
package tasks;

import eu.zenvedor.symevik.SymeVikService;

import java.io.IOException;

import symevik.ui.RecordingResult;

public final class TaskSender {
    public static RecordingResult finishRecording(SymeVikService service, RecordingResult output, long length) {
        try {
            output.stream.close();
        } catch (IOException e) {
            android.util.Log.e("SymeVikService", "CLOSING OUTPUT ERROR", e);
        }
        output.length = length == 0 ? output.file.length() : length;
        service.setState(service.audioRecord != null ? 1 : 0);
        return output;
    }
}
