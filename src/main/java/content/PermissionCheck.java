/*
 * The platform's permission check for a context.
 */
package content;

import android.content.Context;

public final class PermissionCheck {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
