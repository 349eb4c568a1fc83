/*
 * Platform version checks.
 */
package util;

import android.os.Build;

public final class TaskSender {
    /** True on Android 13 (API 33) and later. */
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
