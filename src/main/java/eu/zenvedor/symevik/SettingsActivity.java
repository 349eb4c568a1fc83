/*
 * Settings: the audio memory's size, the recording preset, and the boot start and memory switches.
 * Size and preset changes run on the service's audio thread, which then has this screen show them.
 */
package eu.zenvedor.symevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import symevik.ui.AudioPreset;
import symevik.ui.DeferredTask;
import symevik.ui.ServiceHolder;
import symevik.ui.ServiceTask;

public class SettingsActivity extends Activity {
    /**
     * Sizes in bytes offered by the size dialog: 256, 1024 and 4096 KiB, which BufferPool.setSize
     * turns into 1, 4 and 16 chunks of 262144 bytes.
     */
    public static final long[] MEMORY_SIZES = {262144, 1048576, 4194304};

    /**
     * Set and cleared by holder's connection callbacks; the dialogs' choices and showSettings
     * reach the service through it.
     */
    public SymeVikService service;
    public final ServiceHolder holder = new ServiceHolder(this);
    public Button memorySize;
    public Button preset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SharedPreferences preferences = getSharedPreferences(SymeVikService.PREFERENCES, MODE_PRIVATE);
        memorySize = findViewById(R.id.memory_size);
        // Labels are built in MEMORY_SIZES order, so the dialog's which index picks the matching
        // size; 262144 shows as 256.
        memorySize.setOnClickListener(v -> {
            String[] labels = new String[MEMORY_SIZES.length];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = getString(R.string.memory_size, MEMORY_SIZES[i] / 1024);
            }
            new AlertDialog.Builder(this).setItems(labels,
                    (dialog, which) -> service.execute(new DeferredTask(holder, MEMORY_SIZES[which], 1))).show();
        });
        preset = findViewById(R.id.preset);
        // Names follow PRESETS order, so which indexes the chosen preset directly.
        preset.setOnClickListener(v -> {
            String[] names = new String[AudioPreset.PRESETS.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = AudioPreset.PRESETS[i].name;
            }
            new AlertDialog.Builder(this).setItems(names,
                    (dialog, which) -> service.execute(new ServiceTask(holder, AudioPreset.PRESETS[which], 2))).show();
        });
        CheckBox autoStart = findViewById(R.id.auto_start);
        autoStart.setChecked(preferences.getBoolean("auto_start_on_boot", false));
        autoStart.setOnCheckedChangeListener((box, checked) -> preferences.edit().putBoolean("auto_start_on_boot", checked).apply());
        CheckBox memoryEnabled = findViewById(R.id.memory_enabled);
        // Same key and default true as SymeVikService.onCreate, which reads it only when the
        // service is created.
        memoryEnabled.setChecked(preferences.getBoolean("audio_memory_enabled", true));
        memoryEnabled.setOnCheckedChangeListener((box, checked) -> preferences.edit().putBoolean("audio_memory_enabled", checked).apply());
        // BIND_AUTO_CREATE creates the service if it is not running; the buttons get their texts
        // only once holder's onServiceConnected calls showSettings.
        bindService(new Intent(this, SymeVikService.class), holder, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Balances the bind in onCreate.
        unbindService(holder);
        super.onDestroy();
    }

    /** Shows the saved memory size and the service's preset. */
    public void showSettings() {
        // Until a size is saved, the default 1048576 shows as 1024.
        long size = getSharedPreferences(SymeVikService.PREFERENCES, MODE_PRIVATE).getLong("audio_memory_size", SymeVikService.DEFAULT_MEMORY_SIZE);
        memorySize.setText(getString(R.string.memory_size, size / 1024));
        // Reads service.audioPreset, so this needs a bound service; it also sets view texts, so
        // callers run it on the UI thread.
        preset.setText(getString(R.string.preset, service.audioPreset.name));
    }
}
