/*
 * Checks the settings screen against the running service. open() starts listening through
 * service.execute and settles; choose() clicks a setting's button, picks an item in the dialog it
 * shows, then settles. The memory size is always saved but resizes the memory only while the
 * memory is on. A preset restarts listening at its own rate unless the service is recording, and
 * both switches are written to SymeVikService.PREFERENCES, the file the boot receiver reads in
 * BootStartTest.
 */
package eu.zenvedor.symevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SymeVikService service;
    SettingsActivity activity;
    SharedPreferences preferences;

    @Before
    public void open() {
        service = Host.service();
        activity = Robolectric.setupActivity(SettingsActivity.class);
        preferences = activity.getSharedPreferences(SymeVikService.PREFERENCES, 0);
        service.execute(() -> service.startListening(null));
        Host.settle(service);
    }

    void choose(int button, int item) {
        activity.findViewById(button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Host.settle(service);
    }

    String text(int button) {
        return ((Button) activity.findViewById(button)).getText().toString();
    }

    @Test
    public void memorySizeIsSavedAndResizesTheMemoryOnlyWhenItIsOn() {
        choose(R.id.memory_size, 0);
        // Item 0 is 262144 bytes, shown as 256 KB (262144 / 1024), and it sets maxChunks to 1.
        assertEquals(262144, preferences.getLong("audio_memory_size", 0));
        assertEquals(1, service.audioMemory.maxChunks);
        assertEquals("Audio memory: 256 KB", text(R.id.memory_size));

        // This click turns the memory off, so the next size choice is saved while maxChunks stays
        // at 1.
        activity.findViewById(R.id.memory_enabled).performClick();
        choose(R.id.memory_size, 2);
        assertEquals(4194304, preferences.getLong("audio_memory_size", 0));
        assertEquals(1, service.audioMemory.maxChunks);
    }

    @Test
    public void presetRestartsListeningAtItsRateButNotWhileRecording() {
        choose(R.id.preset, 1);
        assertEquals("opus_48k", preferences.getString("audio_preset", null));
        // Restarting at the preset's rate gives an AudioRecord at 48000 Hz, and the service is
        // back in state 1.
        assertEquals(48000, service.audioRecord.getSampleRate());
        assertEquals(1, service.state);
        assertEquals("Preset: opus_48k", text(R.id.preset));

        // State 2 is the service's recording state; with it set directly, the preset change is
        // refused, so both the preference and the label keep opus_48k.
        service.state = 2;
        choose(R.id.preset, 2);
        assertEquals("opus_48k", preferences.getString("audio_preset", null));
        assertEquals("Preset: opus_48k", text(R.id.preset));
    }

    @Test
    public void switchesAreSavedWhereTheBootReceiverReadsThem() {
        activity.findViewById(R.id.auto_start).performClick();
        activity.findViewById(R.id.memory_enabled).performClick();
        assertEquals(true, preferences.getBoolean("auto_start_on_boot", false));
        // The memory switch starts on, so a single click stores false.
        assertEquals(false, preferences.getBoolean("audio_memory_enabled", true));
    }
}
