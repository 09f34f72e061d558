/*
 * Robolectric tests of RecorderThread's loop from capture to playback. feed installs a fake
 * AudioRecord source that repeats a 16-bit pattern. The capture listener decodes the first three
 * samples of every AudioTrack write and records its channel count. run() is called directly on the
 * test thread, so it returns only after the listener clears running once stopAfter writes have
 * been seen. The RecorderListener callbacks are appended to events, and the tests assert their
 * order.
 */
package controls;

import static org.junit.Assert.*;

import android.media.AudioManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class MicCoreRecorderTest {
    final List<String> events = new ArrayList<>();
    final List<short[]> writes = new ArrayList<>();
    final List<Integer> channels = new ArrayList<>();
    RecorderThread recorder;
    int stopAfter = 1;
    /**
     * Each sample is decoded little-endian: the low byte is masked and the high byte keeps its
     * sign through the shift. Before the stop count is reached, the listener switches to gain 16
     * and stereo, so the next fragment shows changes made while running.
     */
    final ShadowAudioTrack.OnAudioDataWrittenListener capture = (track, bytes, format) -> {
        short[] s = new short[3];
        for (int i = 0; i < 3; i++) s[i] = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
        writes.add(s);
        channels.add(format.getChannelCount());
        if (writes.size() >= stopAfter) recorder.running = false;
        else { recorder.setGain(16); recorder.setChannelConfig(1); }
    };

    static void feed(short... pattern) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each sample is written low byte first. The i + 1 < size guard leaves an odd
                // trailing byte untouched, and returning size makes every read look complete.
                for (int i = 0; i + 1 < size; i += 2) {
                    short v = pattern[(i / 2) % pattern.length];
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
    }

    @Before
    public void setUp() {
        ShadowAudioTrack.addAudioDataListener(capture);
        recorder = new RecorderThread(null);
        recorder.setChannelIn(1);
        recorder.setChannelOut(AudioManager.STREAM_MUSIC);
        recorder.listener = new RecorderThread.RecorderListener() {
            public void onComplete() { events.add("complete"); }
            public void onSessionChange(int id) { events.add("session"); }
            public void onErrorResource(int code, int msg) { events.add("error " + msg); }
            public void onErrorMessage(int code, String msg) { events.add("error " + msg); }
            public void onStopped() { events.add("stopped"); }
        };
        // Both flags are set by hand so that calling run() directly enters the loop as if the
        // thread had been started.
        recorder.running = recorder.recording = true;
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(capture);
    }

    @Test
    public void gainScalesBy32thsAndClipsTo16BitMonoIgnoresBalance() {
        feed((short) 20000, (short) -20000, (short) 100);
        // Gain counts in 32ths, so 64 doubles each sample: 20000 becomes 40000 and clips to 32767,
        // -20000 clips to -32768, and 100 becomes 200. Output stays mono, so the 0.5 balance has
        // no effect.
        recorder.setGain(64);
        recorder.setStereoVolume(0.5F, 0.5F, true);
        recorder.run();
        assertArrayEquals(new short[] {32767, -32768, 200}, writes.get(0));
        assertEquals(1, (int) channels.get(0));
        assertEquals(Arrays.asList("session", "stopped"), events);
    }

    @Test
    public void stereoSwapExchangesChannelsThenAppliesBalance() {
        feed((short) 1000, (short) -2000);
        // The pair (1000, -2000) is swapped to (-2000, 1000). The balance then gives -2000*0.5 =
        // -1000 on the left and 1000*0.25 = 250 on the right, and the third sample is the next
        // pair's left value, -1000.
        recorder.setChannelConfig(1);
        recorder.setStereoVolume(0.5F, 0.25F, true);
        recorder.run();
        assertArrayEquals(new short[] {-1000, 250, -1000}, writes.get(0));
        assertEquals(2, (int) channels.get(0));
    }

    @Test
    public void changesWhileRunningApplyToTheNextFragmentAndReopen() {
        feed((short) 1000, (short) -2000);
        // The first write is mono at the starting gain. The listener then sets gain 16 (half) and
        // stereo, so the second write is 1000*16/32 = 500 and -2000 becomes -1000. The second
        // "session" event shows that the output was reopened for the new channel count.
        stopAfter = 2;
        recorder.run();
        assertArrayEquals(new short[] {500, -1000, 500}, writes.get(1));
        assertEquals(Arrays.asList(1, 2), channels);
        assertEquals(Arrays.asList("session", "session", "stopped"), events);
    }

    @Test
    public void recordThatWontOpenReportsResourceInUseAndEnds() {
        // With automatic buffering off, a buffer size of 0 leaves the record unopened. The only
        // event is the resource-in-use error, with no session and no write.
        recorder.setAutoBuffer(false);
        recorder.setBufferSize(0);
        recorder.run();
        assertEquals(Arrays.asList("error " + R.string.error_msg_res_alreay_in_use), events);
        assertTrue(writes.isEmpty());
    }

    @Test
    public void streamEndingByItselfCompletes() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // A negative read result ends the stream, which reports complete rather than
                // stopped.
                return -3;
            }
        });
        recorder.run();
        assertEquals(Arrays.asList("session", "complete"), events);
    }
}
