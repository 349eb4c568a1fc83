/*
 * Foreground service that listens to the microphone on its own audio thread. Each 20 ms of PCM
 * becomes an Opus packet that AudioReader keeps in the audio memory and hands to the Opus writer
 * while one records; a WAV recording takes the PCM itself. Screens bind to it to reach it, and a
 * start request's result_receiver is answered once it listens.
 */
package eu.zenvedor.symevik;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import events.Receiver;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.IOException;
import java.util.Arrays;

import symevik.ui.AudioPreset;
import symevik.ui.AudioReader;
import symevik.ui.BufferPool;
import symevik.ui.IntentExtras;
import symevik.ui.OpusWriter;
import symevik.ui.RecordingResult;
import symevik.ui.ServiceTask;
import wav.WavWriter;

public class SymeVikService extends Service {
    /**
     * Shared preferences name; SettingsActivity opens the same file to read and write these keys.
     */
    public static final String PREFERENCES = "eu.zenvedor.symevik";
    public static final long DEFAULT_MEMORY_SIZE = 1048576;

    public final BufferPool audioMemory = new BufferPool();
    /**
     * Non-null while an Opus recording takes packets; finishPendingWrites flushes a partial frame
     * only then.
     */
    public OpusWriter opusWriter;
    public WavWriter wavWriter;
    public AudioRecord audioRecord;
    public RecordingResult recordingOutput;
    public int sampleRate;
    public int bytesPerSecond;
    /** 0 idle, 1 listening, 2 recording. */
    public volatile int state;
    public AudioPreset audioPreset;
    public Handler handler;
    /**
     * One Runnable instance, so removeCallbacks in stopListening cancels every pending read,
     * including those scheduleNextRead posts.
     */
    public final Runnable readTask = this::readFrame;
    /** The screen that shows the state, told of each change on the main thread. */
    public volatile Receiver receiver;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AudioReader microphone = new AudioReader(this, 1);
    private final byte[] packet = new byte[1275];
    private OpusEncoder encoder;
    /**
     * One 20 ms frame of 16-bit mono PCM, sampleRate / 25 bytes: 640 bytes or 320 samples at 16
     * kHz, 1920 bytes or 960 samples at 48 kHz.
     */
    private byte[] frame;
    /**
     * Bytes of frame filled so far; a frame is encoded only when this reaches frame.length.
     */
    private int frameFill;

    public static final class Local extends Binder {
        public final SymeVikService service;

        Local(SymeVikService service) {
            this.service = service;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("SymeVikAudio");
        thread.start();
        // getLooper waits until the started thread has its looper, so every execute afterwards
        // posts to the audio thread.
        handler = new Handler(thread.getLooper());
        SharedPreferences preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        // A missing or unknown name makes forName return PRESETS[0], the 16 kHz Opus preset.
        audioPreset = AudioPreset.forName(preferences.getString("audio_preset", null));
        sampleRate = audioPreset.sampleRate();
        bytesPerSecond = sampleRate * 2;
        // With the memory switched off the size is 0, which leaves BufferPool no chunks.
        audioMemory.setSize(preferences.getBoolean("audio_memory_enabled", true)
                ? preferences.getLong("audio_memory_size", DEFAULT_MEMORY_SIZE) : 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notifications = getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(new NotificationChannel("symevik", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        startForeground(1, new Notification.Builder(this, "symevik").setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(getString(R.string.notification_text)).build());
        // A restarted sticky service gets a null intent, so no receiver is answered then.
        Object resultReceiver = intent == null ? null : IntentExtras.getResultReceiver(intent);
        // The receiver is read here on the main thread and used on the audio thread, after any
        // work queued before it.
        execute(() -> startListening(resultReceiver));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Local(this);
    }

    @Override
    public void onDestroy() {
        // quitSafely still runs messages already due, so the stopListening posted just before runs
        // and releases the microphone before the thread ends.
        execute(this::stopListening);
        handler.getLooper().quitSafely();
        super.onDestroy();
    }

    /** Runs the task on the audio thread, after what is queued there. */
    public void execute(Runnable task) {
        handler.post(task);
    }

    /** Starts the microphone if idle, then answers the result receiver, if any, with the state. */
    public void startListening(Object resultReceiver) {
        // Keeps a repeated start command from opening a second AudioRecord; the receiver is still
        // answered below.
        if (state == 0) {
            // The buffer holds at least one second of audio, e.g. 32000 bytes at 16 kHz.
            int minimum = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minimum, bytesPerSecond));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                // On failure the state stays 0 and the microphone_unavailable message goes to the
                // main thread instead.
                audioRecord.release();
                audioRecord = null;
                mainHandler.post(new ServiceTask(this, getString(R.string.microphone_unavailable), 1));
            } else {
                try {
                    encoder = new OpusEncoder(sampleRate, 1, OpusApplication.OPUS_APPLICATION_AUDIO);
                } catch (OpusException e) {
                    throw new IllegalStateException(e);
                }
                // A new frame and zero fill at each start, so no bytes from an earlier session are
                // encoded.
                frame = new byte[sampleRate / 25];
                frameFill = 0;
                audioRecord.startRecording();
                setState(1);
                handler.post(readTask);
            }
        }
        // The receiver gets the current state: 1 after a start, 0 if the microphone failed, or 1
        // or 2 if already running.
        if (resultReceiver != null) {
            ((ResultReceiver) resultReceiver).send(state, null);
        }
    }

    public void stopListening() {
        // Cancels pending reads first, so none runs against the released AudioRecord.
        handler.removeCallbacks(readTask);
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        setState(0);
    }

    public void setState(int newState) {
        state = newState;
        // Local copy, since the main thread may null receiver between the check and the post.
        Receiver screen = receiver;
        if (screen != null) {
            mainHandler.post(new ServiceTask(newState, screen, 5));
        }
    }

    /** A short read waits half a frame before reading again. */
    public static void scheduleNextRead(SymeVikService service) {
        // 10 ms is half of a 20 ms frame; reposting readTask keeps it cancellable by
        // stopListening.
        service.handler.postDelayed(service.readTask, 10);
    }

    /** Encodes the part of a frame read so far, padded with silence, so the recording ends with it. */
    public static void finishPendingWrites(SymeVikService service) {
        if (service.opusWriter != null && service.frameFill > 0) {
            // Zero bytes are silence in 16-bit PCM; e.g. at 16 kHz with frameFill 200, bytes 200
            // to 639 are cleared.
            Arrays.fill(service.frame, service.frameFill, service.frame.length, (byte) 0);
            service.encodeFrame();
        }
    }

    private void readFrame() {
        try {
            // read's count is added to frameFill, so a short read leaves the frame part filled and
            // the next read continues from there.
            frameFill += microphone.read(frame, frameFill, frame.length - frameFill);
            if (frameFill == frame.length) {
                encodeFrame();
            }
        } catch (IOException e) {
            Log.e("SymeVikService", "WRITING WAV ERROR", e);
        }
    }

    private void encodeFrame() {
        // Reset before encoding, so a failed encode drops this frame instead of stalling later
        // reads; encode gets frame.length / 2 samples and returns the packet's byte count, which
        // appendToBuffer takes with the packet.
        frameFill = 0;
        try {
            microphone.appendToBuffer(packet, encoder.encode(frame, 0, frame.length / 2, packet, 0, packet.length));
        } catch (OpusException | IOException e) {
            Log.e("SymeVikService", "ENCODING OPUS ERROR", e);
        }
    }
}
