/*
 * Audio sink that feeds encoded data to a SymeVikService's OpusWriter. begin replaces the service's
 * writer with one on the recording output stream, passing i*960 + baseOffset (i=3 with baseOffset
 * 0 gives 2880) and i. write forwards bytes to that writer, so begin must run first.
 */
package symevik.audio;

import symevik.ui.AudioSink;
import symevik.ui.OpusWriter;

import eu.zenvedor.symevik.SymeVikService;

import java.io.IOException;

public final class ServiceAudioSink implements AudioSink {
    public int baseOffset;
    public Object service;

    public ServiceAudioSink(int i, Object obj) {
        this.baseOffset = i;
        this.service = obj;
    }

    @Override // symevik.ui.AudioSink
    public void begin(int i) {
        int i2 = i * 960 + this.baseOffset;
        SymeVikService symeVikService = (SymeVikService) this.service;
        symeVikService.opusWriter = new OpusWriter(symeVikService.recordingOutput.stream, symeVikService.sampleRate, i2, i);
    }

    @Override // symevik.ui.AudioSink
    public void write(byte[] bArr, int i, int i2) throws IOException {
        ((SymeVikService) this.service).opusWriter.write(bArr, i, i2);
    }

    public ServiceAudioSink() {
    }
}
