/*
 * The recording formats on offer: Opus at two rates, and WAV. The memory always holds Opus
 * packets at the preset's rate.
 */
package symevik.ui;

public final class AudioPreset {
    public static final AudioPreset[] PRESETS = {
            new AudioPreset("opus_16k", 16000, false),
            new AudioPreset("opus_48k", 48000, false),
            new AudioPreset("wav_16k", 16000, true)};

    public final String name;
    public final int rate;
    public final boolean wav;

    public AudioPreset(String name, int rate, boolean wav) {
        this.name = name;
        this.rate = rate;
        this.wav = wav;
    }

    public int sampleRate() {
        return rate;
    }

    /** The preset saved under name, or the first one. */
    public static AudioPreset forName(String name) {
        for (AudioPreset preset : PRESETS) {
            if (preset.name.equals(name)) {
                return preset;
            }
        }
        return PRESETS[0];
    }
}
