/*
 * The service's answer to a start request: it finishes the activity that asked.
 */
package symevik.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public final class ServiceResultReceiver extends ResultReceiver {
    public final Activity activity;

    public ServiceResultReceiver(Activity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        activity.finish();
    }
}
