/*
 * Decides at boot whether to resume recording without user action, ignoring every intent except
 * BOOT_COMPLETED. It reads the auto-start and memory switches from the app's private preferences,
 * checks the microphone and overlay permissions, and logs all four values. Only when all four hold
 * does it open BootStartActivity, which then starts the service.
 */
package eu.zenvedor.symevik;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import content.PermissionCheck;

/**
 * Receives boot broadcasts to auto-start the app if enabled.
 *
 * <p>Instead of starting {@code SymeVikService} directly, we launch a tiny
 * {@link BootStartActivity} with {@code FLAG_ACTIVITY_NEW_TASK}, which starts
 * the service from its own context. Without the overlay permission the
 * autostart is skipped.
 */
public class BroadcastReceiver extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;

        SharedPreferences symeVikPreferences = context.getSharedPreferences("eu.zenvedor.symevik", Context.MODE_PRIVATE);
        // Auto-start defaults to off and memory defaults to on, so nothing starts at boot until
        // auto_start_on_boot has been saved as true.
        boolean autoStart = symeVikPreferences.getBoolean("auto_start_on_boot", false);
        boolean memoryEnabled = symeVikPreferences.getBoolean("audio_memory_enabled", true);
        boolean hasRecordAudio = PermissionCheck.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean canDrawOverlays = Settings.canDrawOverlays(context);
        Log.i("BroadcastReceiver", "BOOT_COMPLETED received: autoStart=" + autoStart
                + ", memoryEnabled=" + memoryEnabled
                + ", hasRecordAudio=" + hasRecordAudio
                + ", canDrawOverlays=" + canDrawOverlays);

        if (autoStart && memoryEnabled && hasRecordAudio) {
            if (!canDrawOverlays) {
                Log.i("BroadcastReceiver", "Overlay permission unavailable on boot, skipping autostart");
                return;
            }
            Intent activityIntent = new Intent(context, BootStartActivity.class);
            // A receiver's context is not an activity, so startActivity needs the new-task flag
            // here; the no-animation flag suppresses the opening transition of the short-lived
            // activity.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            try {
                Log.i("BroadcastReceiver", "Launching BootStartActivity on boot");
                context.startActivity(activityIntent);
            } catch (RuntimeException e) {
                // The failure is only logged, so the receiver returns normally and the boot
                // broadcast is not disturbed.
                Log.e("BroadcastReceiver", "Failed to launch BootStartActivity on boot", e);
            }
        }
    }
}
