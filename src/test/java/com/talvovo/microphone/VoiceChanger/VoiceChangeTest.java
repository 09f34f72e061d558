/*
 * Tests Audio_ChangeVoiceActivity against a known recording. setUp writes 3000 patterned bytes to
 * AudioRecorder/myvoice.wav and captures every AudioTrack write with its sample rate, then builds
 * the activity. An effect is checked either by the bytes and rate that reached AudioTrack or by
 * the SoundPool shadow's playbacks. Saving goes through the latest AlertDialog, and the typed name
 * decides whether a copy, a FilesTable row and a ShareAudioActivity start appear.
 */
package com.talvovo.microphone.VoiceChanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talvovo.microphone.VoiceChanger.activity.ShareAudioActivity;

import data.RecordingStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class VoiceChangeTest {
    File EXT;
    final ByteArrayOutputStream played = new ByteArrayOutputStream();
    final int[] rate = new int[1];
    /**
     * awaitBytes polls played from the test thread while writes may land elsewhere, so both sides
     * lock it. rate is a one-element array so the lambda can store into it.
     */
    final ShadowAudioTrack.OnAudioDataWrittenListener listener = (t, b, f) -> {
        synchronized (played) { played.write(b, 0, b.length); rate[0] = f.getSampleRate(); }
    };
    byte[] voice = new byte[3000];
    Audio_ChangeVoiceActivity activity;

    @Before public void setUp() throws Exception {
        EXT = Environment.getExternalStorageDirectory();
        // i * 13 wraps within a byte: i = 20 gives 260, stored as 4. The data therefore varies,
        // and a copy or playback is compared byte for byte.
        for (int i = 0; i < voice.length; i++) voice[i] = (byte) (i * 13);
        File wav = new File(EXT, "AudioRecorder/myvoice.wav");
        // Files.write creates no folders, so AudioRecorder must exist before the write.
        wav.getParentFile().mkdirs();
        Files.write(wav.toPath(), voice);
        ShadowAudioTrack.addAudioDataListener(listener);
        activity = Robolectric.buildActivity(Audio_ChangeVoiceActivity.class).setup().get();
    }

    @After public void tearDown() { ShadowAudioTrack.removeAudioDataListener(listener); }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, and returns as soon as n bytes
     * have arrived. On timeout it returns what came, so the caller's assertion shows the
     * difference instead of hanging.
     */
    static byte[] awaitBytes(ByteArrayOutputStream out, int n) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (out) { if (out.size() >= n) return out.toByteArray(); }
            Thread.sleep(10);
        }
        synchronized (out) { return out.toByteArray(); }
    }

    @Test public void voiceButtonPlaysRecordingAtItsRateOrPitch() throws Exception {
        // ImageView01 must stream the whole file through AudioTrack at 18500 Hz and label the
        // effect Baby Voice.
        activity.findViewById(R.id.ImageView01).performClick();
        assertArrayEquals(voice, awaitBytes(played, voice.length));
        assertEquals(18500, rate[0]);
        assertEquals("Baby Voice", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());

        activity.findViewById(R.id.ImageView02).performClick();
        String path = new File(EXT, "AudioRecorder/myvoice.wav").getPath();
        ShadowSoundPool pool = shadowOf(activity.soundPool);
        assertTrue(pool.getPathPlaybacks(path).isEmpty()); // play before the load ends plays nothing
        // Marking the path as loaded successfully is what lets the queued play at rate 0.5 appear.
        pool.notifyPathLoaded(path, true);
        assertEquals(0.5f, pool.getPathPlaybacks(path).get(0).rate, 0f);
        assertEquals("Low-Pitch Girl Voice", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
    }

    /**
     * Types the name into the latest dialog's EditText and presses its positive button. It then
     * idles the main looper so posted toasts, new dialogs and activity starts happen before the
     * caller checks.
     */
    static void save(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void saveWithNameCopiesFileAddsRowAndOpensShare() throws Exception {
        // Saving as mine must copy the bytes unchanged to AudioRecorder2/mine.wav and leave
        // ("mine", "15800") as the only FilesTable row. It must also start ShareAudioActivity for
        // result with code 123 and the copy's path.
        activity.findViewById(R.id.ImageView07).performClick();
        save("mine");
        File copy = new File(EXT, "AudioRecorder2/mine.wav");
        assertArrayEquals(voice, Files.readAllBytes(copy.toPath()));
        android.database.Cursor c = new RecordingStore(activity).getReadableDatabase()
                .rawQuery("SELECT file_name, file_value FROM FilesTable", null);
        assertTrue(c.moveToFirst());
        assertEquals("mine", c.getString(0));
        assertEquals("15800", c.getString(1));
        assertEquals(1, c.getCount());
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareAudioActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(copy.getPath(), next.intent.getStringExtra("filepath"));
        assertEquals(123, next.requestCode);
    }

    @Test public void saveWithEmptyNameSavesNothingAndAsksAgain() {
        activity.findViewById(R.id.ImageView05).performClick();
        // The first dialog is kept so the test can tell that an empty name brings up a new dialog,
        // with no folder, row or activity created.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        save("");
        assertEquals("Please write proper name:", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(new File(EXT, "AudioRecorder2").exists());
        assertEquals(0, new RecordingStore(activity).getRecordings().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test public void missingRecordingToastsSavesNothingAndBackStillWorks() {
        // The file is deleted after the activity was built with it present. The click must toast
        // (checked by prefix only), a later save must add nothing, and back must still finish.
        new File(EXT, "AudioRecorder/myvoice.wav").delete();
        activity.findViewById(R.id.ImageView01).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("fILE NOT FOUND"));
        save("mine");
        assertEquals(0, new RecordingStore(activity).getRecordings().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test public void backOpensSavedVoiceList() {
        // Back must start Audio_StorePhoneData with Id savedvoicelist and finish this screen.
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Audio_StorePhoneData.class.getName(), next.getComponent().getClassName());
        assertEquals("savedvoicelist", next.getStringExtra("Id"));
        assertTrue(activity.isFinishing());
    }
}
