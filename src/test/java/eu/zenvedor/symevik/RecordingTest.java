/*
 * Checks recordings end to end. record() fills the audio memory with 20 ms frames of tone, clicks
 * record to reach state 2, feeds live frames, then clicks again to return to state 1, and hands
 * back the single file written. The Opus test parses that file as Ogg pages, checks each page's
 * checksum and decodes its audio packets; the WAV test checks the two header sizes. A long click
 * saves the memory alone, and the last test drives BufferPool directly to show which packets it
 * keeps when full and that a size of 0 keeps no chunk.
 */
package eu.zenvedor.symevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import io.github.jaredmdobson.concentus.OpusDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import symevik.ui.AudioReader;
import symevik.ui.AudioSink;
import symevik.ui.BufferPool;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    SymeVikService service;
    SymeVikActivity activity;

    /**
     * memoryFrames are fed before the first click and liveFrames between the two clicks; the check
     * for exactly one file assumes the files directory starts empty.
     */
    File record(int memoryFrames, int liveFrames) {
        service = Host.service();
        activity = Robolectric.setupActivity(SymeVikActivity.class);
        Host.settle(service);
        Host.feed(service, memoryFrames);
        activity.findViewById(R.id.record).performClick();
        Host.settle(service);
        assertEquals(2, service.state);
        Host.feed(service, liveFrames);
        activity.findViewById(R.id.record).performClick();
        Host.settle(service);
        assertEquals(1, service.state);
        File[] files = service.getFilesDir().listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void opusRecordingHoldsTheMemoryAndTheLiveAudio() throws Exception {
        File file = record(10, 5);
        // 10 memory frames plus 5 live frames give 15 packets in the current chunk.
        assertEquals(15, service.audioMemory.currentChunk.packetCount);
        assertEquals(file.getName() + ", " + file.length() + " bytes, 0.1 s",
                ((TextView) activity.findViewById(R.id.last_recording)).getText().toString());
        ByteBuffer ogg = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        List<byte[]> packets = new ArrayList<>();
        long granule = 0;
        int flags = 0;
        while (ogg.hasRemaining()) {
            int start = ogg.position();
            // Every page must begin with the Ogg capture pattern; the flags at offset 5, the
            // granule at 6, the segment count at 26 and the segment table at 27 follow the Ogg
            // page layout.
            assertEquals(0x5367674f, ogg.getInt(start));
            flags = ogg.get(start + 5);
            granule = ogg.getLong(start + 6);
            int segments = ogg.get(start + 26) & 0xFF;
            ogg.position(start + 27 + segments);
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            for (int i = 0; i < segments; i++) {
                int length = ogg.get(start + 27 + i) & 0xFF;
                packet.write(ogg.array(), ogg.position(), length);
                ogg.position(ogg.position() + length);
                // A lacing value under 255 ends a packet; a value of 255 means the packet
                // continues in the next segment.
                if (length < 255) {
                    packets.add(packet.toByteArray());
                    packet.reset();
                }
            }
            byte[] page = ogg.array().clone();
            // The checksum is computed with its own field zeroed, on a copy, so the stored value
            // can still be read from ogg.
            ByteBuffer.wrap(page).putInt(start + 22, 0);
            int crc = 0;
            for (int i = start; i < ogg.position(); i++) {
                crc ^= page[i] << 24;
                for (int bit = 0; bit < 8; bit++) {
                    // An MSB-first CRC-32 as Ogg defines it: no reflection, a zero start value,
                    // and one bit shifted out per step.
                    crc = crc < 0 ? (crc << 1) ^ 0x04c11db7 : crc << 1;
                }
            }
            assertEquals(Integer.reverseBytes(ogg.getInt(start + 22)), Integer.reverseBytes(crc));
        }
        assertEquals("OpusHead", new String(packets.get(0), 0, 8));
        // Flag 4 marks the last page as the end of the stream, and its granule counts 48 kHz
        // samples: 15 frames × 960 = 14400.
        assertEquals(4, flags);
        assertEquals(15 * 960, granule);
        OpusDecoder decoder = new OpusDecoder(16000, 1);
        int samples = 0;
        // The first two packets are the headers, OpusHead and the one after it, and the rest are
        // audio. At 16 kHz each 20 ms packet decodes to 320 samples, so 15 × 320 = 4800.
        for (byte[] packet : packets.subList(2, packets.size())) {
            samples += decoder.decode(packet, 0, packet.length, new byte[640], 0, 320, false);
        }
        assertEquals(15 * 320, samples);
    }

    @Test
    public void wavRecordingHeaderSizesMatchItsData() throws Exception {
        // The preset is stored before record() creates the service, so it is already in place when
        // the service starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(SymeVikService.PREFERENCES, 0).edit().putString("audio_preset", "wav_16k").commit();
        File file = record(10, 5);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // At 16 kHz a 20 ms frame is 320 samples of 2 bytes, or 640 bytes; 15 frames give 9600
        // bytes after the 44-byte header, 9644 in all.
        assertEquals(44 + 15 * 640, file.length());
        // The RIFF size counts everything but the first 8 bytes: 9644 − 8 = 9636, which equals the
        // 36 + 9600 that WavWriter.close writes.
        assertEquals(file.length() - 8, wav.getInt(4));
        assertEquals(15 * 640, wav.getInt(40));
        assertEquals(file.getName() + ", " + file.length() + " bytes, 0.3 s",
                ((TextView) activity.findViewById(R.id.last_recording)).getText().toString());
    }

    @Test
    public void longClickSavesTheMemoryAlone() {
        service = Host.service();
        activity = Robolectric.setupActivity(SymeVikActivity.class);
        Host.settle(service);
        Host.feed(service, 4);
        // A long click writes the memory to a file without entering state 2, so no Opus writer
        // remains and the file still has content.
        activity.findViewById(R.id.record).performLongClick();
        Host.settle(service);
        assertEquals(1, service.state);
        assertNull(service.opusWriter);
        assertTrue(service.getFilesDir().listFiles()[0].length() > 0);
    }

    @Test
    public void memoryStoresLengthPrefixesAndRecyclesTheOldestChunk() throws Exception {
        SymeVikService service = Robolectric.buildService(SymeVikService.class).create().get();
        BufferPool memory = service.audioMemory;
        // This leaves room for two chunks.
        memory.setSize(2 * BufferPool.CHUNK_SIZE);
        AudioReader reader = new AudioReader(service, 1);
        byte[] packet = new byte[16000];
        for (int i = 0; i < 50; i++) {
            packet[0] = (byte) i;
            // Packet i is tagged by its first byte; every packet is 16000 bytes except the last
            // one, which is 100.
            reader.appendToBuffer(packet, i < 49 ? 16000 : 100);
        }
        // A 16384-byte packet: the checks below show that it is not among the packets replayed.
        reader.appendToBuffer(packet, 16384);
        List<byte[]> read = new ArrayList<>();
        int[] count = new int[1];
        memory.writeTo(new AudioSink() {
            @Override
            public void begin(int packetCount) {
                count[0] = packetCount;
            }

            @Override
            public void write(byte[] data, int offset, int length) {
                read.add(java.util.Arrays.copyOfRange(data, offset, offset + length));
            }
        });
        // At the limit of two chunks the memory holds one filled chunk plus the current one.
        assertEquals(2, memory.filledChunks.size() + 1);
        assertEquals(read.size(), count[0]);
        byte[] last = read.get(read.size() - 1);
        // The length is read back as a byte, which holds 100 exactly.
        assertArrayEquals(new byte[] {49, 100}, new byte[] {last[0], (byte) last.length});
        assertEquals(16000, read.get(read.size() - 2).length);
        // Only packets 32 to 49 remain, 18 in all; the older packets went with the recycled chunk.
        assertEquals(18, read.size());
        assertEquals(32, read.get(0)[0]);

        // With a size of 0, an append keeps no chunk at all.
        memory.setSize(0);
        reader.appendToBuffer(packet, 100);
        assertNull(memory.currentChunk);
    }
}
