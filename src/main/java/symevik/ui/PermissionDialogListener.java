/*
 * The microphone dialog's buttons: kind 1 asks for RECORD_AUDIO again, kind 0 closes the activity.
 */
package symevik.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import app.PermissionRequest;

import eu.zenvedor.symevik.SymeVikActivity;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    /**
     * 1 asks again; any other value finishes the activity.
     */
    public final int kind;

    public PermissionDialogListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The listener's kind, not which button was pressed, picks the action.
        if (kind == 1) {
            // The result comes back to the activity under this request code.
            PermissionRequest.requestPermissions(activity, new String[] {Manifest.permission.RECORD_AUDIO},
                    SymeVikActivity.PERMISSION_REQUEST_CODE);
        } else {
            activity.finish();
        }
    }
}
