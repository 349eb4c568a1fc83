/*
 * The platform's runtime permission request for an activity.
 */
package app;

import android.app.Activity;

public final class PermissionRequest {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
