/*
 * Audio sink that feeds encoded data to a SymeVikService's OpusWriter. begin replaces the service's
 * writer with one on the recording output stream, passing packetCount*960 + baseOffset (3 packets
 * with baseOffset 0 give 2880) and packetCount. write forwards bytes to that writer, so begin
 * must run first.
 */
package symevik.audio;

import symevik.ui.AudioSink;
import symevik.ui.OpusWriter;

import eu.zenvedor.symevik.SymeVikService;

import java.io.IOException;

public final class ServiceAudioSink implements AudioSink {
    public int baseOffset;
    public SymeVikService service;

    public ServiceAudioSink(int baseOffset, SymeVikService service) {
        this.baseOffset = baseOffset;
        this.service = service;
    }

    @Override // symevik.ui.AudioSink
    public void begin(int packetCount) {
        int startGranule = packetCount * 960 + baseOffset;
        service.opusWriter = new OpusWriter(service.recordingOutput.stream, service.sampleRate, startGranule, packetCount);
    }

    @Override // symevik.ui.AudioSink
    public void write(byte[] packet, int offset, int length) throws IOException {
        service.opusWriter.write(packet, offset, length);
    }

    public ServiceAudioSink() {
    }
}
