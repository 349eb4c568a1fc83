/*
 * Test host: joins the app as Android would, here in Robolectric. It creates SymeVikService for
 * the start and bind requests it sees, runs its audio thread, and feeds the microphone a tone.
 */
package eu.zenvedor.symevik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;

public final class Host {
    static volatile int pending;
    static long sample;

    /** Creates the service that start and bind requests reach, with the microphone allowed and silent. */
    public static SymeVikService service() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        pending = 0;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, pending);
                for (int i = offset; i < offset + n; i += 2, sample++) {
                    short value = (short) (8000 * Math.sin(sample * 0.2));
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                pending -= n;
                return n;
            }
        });
        SymeVikService service = Robolectric.buildService(SymeVikService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SymeVikService.class), service.onBind(null));
        return service;
    }

    /** Hands start requests to the service and runs what its audio and main threads have queued. */
    public static void settle(SymeVikService service) {
        for (int round = 0; round < 3; round++) {
            Intent start;
            while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                service.onStartCommand(start, 0, 1);
            }
            shadowOf(service.handler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the microphone give this many 20 ms frames and the service read them. */
    public static void feed(SymeVikService service, int frames) {
        pending += frames * service.sampleRate / 25;
        while (pending > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            settle(service);
        }
    }
}
