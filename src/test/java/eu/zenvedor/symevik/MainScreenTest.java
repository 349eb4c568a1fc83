/*
 * Checks the main screen. With RECORD_AUDIO granted, the fragment binds the service and shows it
 * listening in sans-serif-medium, and the overflow button opens a popup whose first item starts
 * SettingsActivity. Without the permission, the activity asks for it, and on denial it shows a
 * dialog instead of the fragment. The dialog's positive button asks again with the same request
 * code, and its negative button finishes the activity.
 */
package eu.zenvedor.symevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import symevik.ui.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void grantedShowsTheListeningServiceAndTheSettingsMenu() {
        SymeVikService service = Host.service();
        SymeVikActivity activity = Robolectric.setupActivity(SymeVikActivity.class);
        // Delivers the start and bind requests and runs the work the activity's start queued, so
        // the service is already listening when it is checked.
        Host.settle(service);
        MainFragment fragment = (MainFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(service, fragment.service);
        assertEquals("Listening", ((TextView) activity.findViewById(R.id.state)).getText().toString());
        assertEquals(1, service.state);
        assertEquals(Typeface.create("sans-serif-medium", Typeface.NORMAL), ((TextView) activity.findViewById(R.id.state)).getTypeface());

        activity.findViewById(R.id.overflow).performClick();
        // The overflow click only posts the open task onto the menu view; idling the main looper
        // inside settle runs that task and shows the popup.
        Host.settle(service);
        ListPopupWindow popup = fragment.presenter.overflowPopup;
        assertTrue(popup.isShowing());
        popup.performItemClick(0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedShowsTheDialogWhoseButtonsAskAgainOrClose() {
        // Host.service() is not called here, so RECORD_AUDIO is not granted and the activity has
        // to ask for it.
        ActivityController<SymeVikActivity> controller = Robolectric.buildActivity(SymeVikActivity.class).setup();
        SymeVikActivity activity = controller.get();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(SymeVikActivity.PERMISSION_REQUEST_CODE,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, activity.getFragmentManager().findFragmentById(R.id.container));

        Object first = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new request record, rather than the first one, proves that the positive button asked
        // again.
        assertTrue(first != shadowOf(activity).getLastRequestedPermission());
        assertEquals(SymeVikActivity.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
