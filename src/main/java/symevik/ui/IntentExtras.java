/*
 * Reads the result_receiver intent extra as a ResultReceiver and returns it as Object.
 */
package symevik.ui;

import android.content.Intent;
import android.os.ResultReceiver;

public abstract class IntentExtras {
    public static Object getResultReceiver(Intent intent) {
        return intent.getParcelableExtra("result_receiver", ResultReceiver.class);
    }
}
