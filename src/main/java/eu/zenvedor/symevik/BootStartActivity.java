/*
 * Started at boot, it checks the microphone permission once, then asks the platform to run
 * SymeVikService in the foreground. The intent extras carry a ServiceResultReceiver built from this
 * activity and its main-thread handler. A delayed runnable on that same handler finishes the
 * activity when the timeout expires, and onDestroy cancels it. A failed start cancels the runnable
 * and finishes the activity at once.
 */
package eu.zenvedor.symevik;

import symevik.ui.ServiceResultReceiver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import content.PermissionCheck;

/**
 * Launches {@link SymeVikService} from a visible activity context after boot.
 *
 * <p>A minimal activity whose only job is to start the foreground service.
 * A watchdog finishes it after a few seconds in case the service never
 * answers.
 */
public class BootStartActivity extends Activity {
    private static final String TAG = "BootStartActivity";

    /**
     * Watchdog delay of 8000 ms, so the activity closes at most eight seconds after the start
     * request.
     */
    private static final long ACTIVITY_TIMEOUT_MS = 8000;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean launched = false;

    public final Runnable timeoutRunnable = () -> finishIfNotFinishing();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intentionally no setContentView: the activity finishes almost immediately.
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume runs again each time the activity returns to the foreground, so this flag keeps
        // the service from being started, and the watchdog from being posted, more than once.
        if (launched) return;
        launched = true;

        if (PermissionCheck.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "RECORD_AUDIO permission not granted, aborting boot start");
            finishIfNotFinishing();
            return;
        }

        handler.postDelayed(timeoutRunnable, ACTIVITY_TIMEOUT_MS);

        ServiceResultReceiver receiver = new ServiceResultReceiver(this, handler);
        Intent intent = new Intent(this, SymeVikService.class);
        intent.putExtra("result_receiver", receiver);

        try {
            startForegroundService(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to start SymeVikService from BootStartActivity", e);
            handler.removeCallbacks(timeoutRunnable);
            finishIfNotFinishing();
        }
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }

    public final void finishIfNotFinishing() {
        if (!isFinishing()) {
            finish();
            // Passing zero for both resources suppresses the closing transition, matching the
            // no-animation flag the boot receiver launches with.
            overridePendingTransition(0, 0);
        }
    }
}
