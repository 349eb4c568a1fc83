/*
 * Runs a record button press on the service's audio thread. While listening, a click starts a
 * recording that begins with the audio memory and a long click saves the memory alone; a click
 * while recording finishes the recording. Opus recordings get the memory's packets as they are,
 * WAV recordings get them decoded to PCM.
 */
package symevik.ui;

import android.util.Log;
import android.view.View;

import eu.zenvedor.symevik.SymeVikService;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import symevik.audio.ServiceAudioSink;
import tasks.Task;
import wav.WavWriter;

public final class ClickTask implements Runnable {
    public final ClickHandler handler;
    public final View view;
    public final boolean longClick;

    public ClickTask(ClickHandler handler, View view, boolean longClick) {
        this.handler = handler;
        this.view = view;
        this.longClick = longClick;
    }

    @Override
    public final void run() {
        SymeVikService service = handler.host.service;
        ServiceTask finish = new ServiceTask(service, new Task(0, handler.host.getActivity()), 0);
        if (service.state == 2) {
            finish.run();
            return;
        }
        if (service.state != 1) {
            return;
        }
        AudioPreset preset = service.audioPreset;
        File file = new File(service.getFilesDir(), "SymeVik-" + System.currentTimeMillis() + (preset.wav ? ".wav" : ".opus"));
        try {
            service.recordingOutput = new RecordingResult(file, new FileOutputStream(file));
            if (preset.wav) {
                service.wavWriter = new WavWriter(service.recordingOutput.stream, service.sampleRate);
                service.audioMemory.writeTo(new PcmSink(service));
            } else {
                service.audioMemory.writeTo(new ServiceAudioSink(0, service));
            }
            service.setState(2);
            if (longClick) {
                finish.run();
            }
        } catch (IOException e) {
            Log.e("SymeVikService", "STARTING RECORDING ERROR", e);
        }
    }

    /** Decodes the memory's packets and writes their PCM to the WAV writer through AudioReader mode 0. */
    static final class PcmSink implements AudioSink {
        final AudioReader reader;
        final OpusDecoder decoder;
        final byte[] pcm;

        PcmSink(SymeVikService service) throws IOException {
            reader = new AudioReader(service, 0);
            pcm = new byte[service.sampleRate / 25];
            try {
                decoder = new OpusDecoder(service.sampleRate, 1);
            } catch (OpusException e) {
                throw new IOException(e);
            }
        }

        @Override
        public void begin(int packetCount) {
        }

        @Override
        public void write(byte[] packet, int offset, int length) throws IOException {
            try {
                int samples = decoder.decode(packet, offset, length, pcm, 0, pcm.length / 2, false);
                reader.read(pcm, 0, samples * 2);
            } catch (OpusException e) {
                throw new IOException(e);
            }
        }
    }
}
