/*
 * Checks the boot path. The receiver starts BootStartActivity only when the auto-start switch, the
 * audio-memory switch and the overlay permission are all on and the intent is a boot broadcast.
 * That activity finishes once the service runs in the foreground, and a watchdog finishes it
 * between 7 and 8 seconds when the service never answers.
 */
package eu.zenvedor.symevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class BootStartTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes both switches and the overlay permission, sends the given action to the receiver, and
     * returns the activity it started, or null when it started none.
     */
    Intent boot(boolean autoStart, boolean memory, boolean overlay, String action) {
        app.getSharedPreferences(SymeVikService.PREFERENCES, 0).edit()
                .putBoolean("auto_start_on_boot", autoStart).putBoolean("audio_memory_enabled", memory).commit();
        ShadowSettings.setCanDrawOverlays(overlay);
        new BroadcastReceiver().onReceive(app, new Intent(action));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootStartsTheServiceWhichClosesTheActivity() {
        SymeVikService service = Host.service();
        Intent start = boot(true, true, true, Intent.ACTION_BOOT_COMPLETED);
        assertEquals(BootStartActivity.class.getName(), start.getComponent().getClassName());
        BootStartActivity activity = Robolectric.buildActivity(BootStartActivity.class, start).setup().get();
        // Only here is the queued start request handed to the service; the service then posts its
        // foreground notification and listens, which is state 1.
        Host.settle(service);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(1, service.state);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void watchdogClosesTheActivityWhenTheServiceDoesNotAnswer() {
        // Host.settle is never called, so no start request reaches the service and it never
        // answers the activity.
        Host.service();
        BootStartActivity activity = Robolectric.buildActivity(BootStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertTrue(!activity.isFinishing());
        // After 8000 ms in all, the watchdog has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingStartsWithASwitchOffOrAnotherIntent() {
        Host.service();
        // Each call turns off one condition or uses another action; getNextStartedActivity
        // consumes what it returns, so a null means this call started nothing.
        assertNull(boot(false, true, true, Intent.ACTION_BOOT_COMPLETED));
        assertNull(boot(true, false, true, Intent.ACTION_BOOT_COMPLETED));
        assertNull(boot(true, true, false, Intent.ACTION_BOOT_COMPLETED));
        assertNull(boot(true, true, true, Intent.ACTION_MAIN));
    }
}
