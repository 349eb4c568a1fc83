/*
 * A callback with a kind and a target. Kind 4 makes the main screen's typeface off the UI thread
 * and hands it on as ServiceTask kind 4; kinds 8 and 9 show a new memory size and preset on the
 * settings screen. Other kinds only carry their target: an activity for a recording's result, a
 * menu view for the overflow menu.
 */
package tasks;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import eu.zenvedor.symevik.SettingsActivity;

import symevik.ui.DeferredTask;
import symevik.ui.ServiceHolder;
import symevik.ui.ServiceTask;

public final class Task implements Runnable {
    public final int kind;
    public final Object target;

    public Task(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
                Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                new Handler(Looper.getMainLooper()).post(new ServiceTask(typeface, this, 4));
                return;
            case 8:
            case 9:
                Object holder = kind == 8 ? ((DeferredTask) target).target : ((ServiceTask) target).ref1;
                SettingsActivity activity = ((ServiceHolder) holder).activity;
                activity.runOnUiThread(activity::showSettings);
                return;
            default:
        }
    }
}
