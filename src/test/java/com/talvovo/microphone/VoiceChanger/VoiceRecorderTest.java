/*
 * Drives Audio_REcorder with a scripted microphone from ShadowAudioRecord and checks the WAV it
 * writes. The first test feeds four buffers of known bytes, stops during the fourth read, and
 * compares the 44-byte header and data of myvoice.wav with everything fed. It then expects the raw
 * temp file gone and Audio_ChangeVoiceActivity opened, and expects a new recording to be ended by
 * destroying the screen. The second test covers the app folder and the removal of a head row named
 * file0.
 */
package com.talvovo.microphone.VoiceChanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioRecord;
import android.os.Environment;
import android.view.View;

import data.RecordingStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {
    /**
     * The source provider is static in the shadow, so it is cleared to keep later tests from
     * reading this mic.
     */
    @After public void tearDown() { ShadowAudioRecord.clearSource(); }

    /**
     * Swallows InterruptedException so the read callback, which declares no checked exceptions,
     * can sleep.
     */
    static void pause(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { }
    }

    @Test public void recordingComesOutAsWavOfTheFedBytesAndEndsWithTheScreen() throws Exception {
        final ByteArrayOutputStream fed = new ByteArrayOutputStream();
        final CountDownLatch allFed = new CountDownLatch(1);
        // One-element holders let the anonymous source, made before the activity exists, reach the
        // activity and report back whether audioRecord was already null while a read was still
        // running.
        final Audio_REcorder[] act = new Audio_REcorder[1];
        final boolean[] releasedInRead = new boolean[1];
        final ShadowAudioRecord.AudioRecordSource mic = new ShadowAudioRecord.AudioRecordSource() {
            int calls;
            @Override public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                // Any read after the fourth returns no bytes, so the file's data must equal
                // exactly the four fed buffers.
                if (++calls > 4) { pause(5); return 0; }
                // Each call gets its own byte pattern: call 1 starts at 7 and call 2 at 14. A
                // dropped or reordered buffer therefore changes the file.
                for (int i = 0; i < size; i++) b[off + i] = (byte) (calls * 7 + i);
                fed.write(b, off, size);
                if (calls == 4) { // stop is pressed while this read runs; its bytes still count
                    allFed.countDown();
                    while (act[0].isRecording) pause(5);
                    pause(300);
                    releasedInRead[0] = act[0].audioRecord == null;
                }
                return size;
            }
        };
        ShadowAudioRecord.setSourceProvider(rec -> mic);
        ActivityController<Audio_REcorder> screen = Robolectric.buildActivity(Audio_REcorder.class).setup();
        Audio_REcorder activity = act[0] = screen.get();
        View start = activity.findViewById(R.id.btnStart);
        start.performClick();
        // Stop is clicked only once the fourth read has begun, so it lands mid-read.
        assertTrue(allFed.await(5, TimeUnit.SECONDS));
        start.performClick();
        assertFalse(releasedInRead[0]);

        File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
        byte[] wav = Files.readAllBytes(new File(dir, "myvoice.wav").toPath());
        byte[] pcm = fed.toByteArray();
        assertTrue(pcm.length > 0);
        // Expected header: RIFF size 36 plus the data length, PCM format 1, one channel, 11025 Hz.
        // Byte rate is 22050 = 11025 × 1 channel × 2 bytes, block align is 2, and there are 16
        // bits per sample. The data length sits at offset 40, and the samples start at 44.
        ByteBuffer h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals(36 + pcm.length, h.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        assertEquals(1, h.getShort(20));
        assertEquals(1, h.getShort(22));
        assertEquals(11025, h.getInt(24));
        assertEquals(22050, h.getInt(28));
        assertEquals(2, h.getShort(32));
        assertEquals(16, h.getShort(34));
        assertEquals("data", new String(wav, 36, 4));
        assertEquals(pcm.length, h.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
        assertFalse(new File(dir, "record_temp.raw").exists());
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Audio_ChangeVoiceActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(123, next.requestCode);

        // A third click starts another recording. Destroying the screen must end its thread before
        // destroy returns and release its AudioRecord.
        start.performClick();
        Thread writer = activity.recordThread;
        AudioRecord rec = activity.audioRecord;
        screen.pause().stop().destroy();
        assertFalse(writer.isAlive());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, rec.getState());
    }

    /**
     * Rows are inserted before the activity opens. With file0 first, opening drops it and keeps
     * keep. When file0 is only second, another opening leaves both rows.
     */
    @Test public void openingMakesAppFolderAndDropsFile0OnlyAtHead() {
        Application app = RuntimeEnvironment.getApplication();
        RecordingStore store = new RecordingStore(app);
        add(store, "file0");
        add(store, "keep");
        Robolectric.buildActivity(Audio_REcorder.class).setup();
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).isDirectory());
        assertEquals(Arrays.asList("keep"), store.getRecordings());
        add(store, "file0");
        Robolectric.buildActivity(Audio_REcorder.class).setup();
        assertEquals(Arrays.asList("keep", "file0"), store.getRecordings());
    }

    private static void add(RecordingStore store, String name) {
        // Writes straight into FilesTable with NULL as the first value and the name and "11025" as
        // the other two.
        store.getWritableDatabase().execSQL("INSERT INTO FilesTable VALUES(NULL,?,?)", new Object[]{name, "11025"});
    }
}
