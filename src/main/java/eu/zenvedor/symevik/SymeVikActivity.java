/*
 * Main screen that gates the app on the microphone permission: onStart either requests
 * RECORD_AUDIO or, if it is already granted, attaches MainFragment to the container view. The
 * request result comes back through onRequestPermissionsResult, which either shows a
 * non-cancelable dialog explaining the need or attaches the fragment. Both paths reach
 * showMainFragment, whose flag keeps the fragment from being added twice. onStart dismisses any
 * dialog left over from an earlier visit so that a fresh check decides again.
 */
package eu.zenvedor.symevik;

import util.TaskSender;

import symevik.ui.MainFragment;
import symevik.ui.PermissionDialogListener;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

import app.PermissionRequest;

import content.PermissionCheck;

public class SymeVikActivity extends Activity {

    /**
     * Arbitrary tag matched in onRequestPermissionsResult so that results belonging to other
     * requests are ignored.
     */
    public static final int PERMISSION_REQUEST_CODE = 5465;

    public AlertDialog permissionDialog;
    public boolean mainFragmentShown = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_said_it);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array means the request was interrupted, so nothing is shown; the
            // permission is then re-read rather than taken from grantResults.
            if (grantResults.length != 0) {
                if(PermissionCheck.checkSelfPermission(SymeVikActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // Skips building a second dialog while one is already on screen.
                    if(permissionDialog == null || !permissionDialog.isShowing()) {
                        permissionDialog = new AlertDialog.Builder(this)
                                .setTitle(R.string.permission_dialog_title)
                                .setMessage(R.string.permission_dialog_message)
                                .setPositiveButton(R.string.permission_dialog_allow, new PermissionDialogListener(this, 1))
                                .setNegativeButton(R.string.permission_dialog_reject, new PermissionDialogListener(this, 0))
                                .setCancelable(false)
                                .show();
                    }
                } else {
                    showMainFragment();
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        if(permissionDialog != null) {
            permissionDialog.dismiss();
        }
        if (PermissionCheck.checkSelfPermission(SymeVikActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            HashSet<Integer> skippedIndices = new HashSet<>();
            // Guards the single requested permission; RECORD_AUDIO is a non-empty constant, so
            // this check never throws here.
            if (TextUtils.isEmpty(permissions[0])) {
                throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions)
                        + " must not contain null or empty values");
            }
            // The notification permission is not requested at runtime before Android 13
            if (!TaskSender.isAtLeastT() && TextUtils.equals(permissions[0], "android.permission.POST_NOTIFICATIONS")) {
                skippedIndices.add(0);
            }
            // With RECORD_AUDIO nothing is skipped, so skippedCount is 0 and the full array is
            // requested below; had the only entry been skipped, a count of 1 would return before
            // any request is made.
            int skippedCount = skippedIndices.size();
            String[] remaining = skippedCount > 0 ? new String[1 - skippedCount] : permissions;
            if (skippedCount > 0) {
                if (skippedCount == 1) {
                    return;
                }
                if (!skippedIndices.contains(0)) {
                    remaining[0] = permissions[0];
                }
            }
            PermissionRequest.requestPermissions(SymeVikActivity.this, permissions, PERMISSION_REQUEST_CODE);
        } else {
            showMainFragment();
        }
    }

    public final void showMainFragment() {
        // Guard against adding the main fragment more than once: both onStart
        // and the permission result can reach here.
        if (mainFragmentShown) return;
        mainFragmentShown = true;
        // Using replace rather than add clears whatever the container held before the fragment is
        // attached.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new MainFragment(), "main-fragment")
                .commit();
    }
}
