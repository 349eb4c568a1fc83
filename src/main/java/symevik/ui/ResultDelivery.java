/*
 * Runs on the UI thread: hands a finished recording and its duration to the main screen of the
 * Task's activity.
 */
package symevik.ui;

import android.app.Activity;

import tasks.Task;

public final class ResultDelivery implements Runnable {
    public final Task task;
    public final RecordingResult result;
    public final float seconds;

    public ResultDelivery(Task task, RecordingResult result, float seconds) {
        this.task = task;
        this.result = result;
        this.seconds = seconds;
    }

    @Override
    public final void run() {
        MainFragment fragment = (MainFragment) ((Activity) task.target).getFragmentManager().findFragmentByTag("main-fragment");
        if (fragment != null) {
            fragment.showRecording(result, seconds);
        }
    }
}
