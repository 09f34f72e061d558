/*
 * Tests ShareAudioActivity and the chain of screens it closes. One test opens the share screen
 * with a filepath extra and checks the shown name and the chooser that wraps an ACTION_SEND of
 * audio/wav with the file's Uri. The other links recorder, change-voice and share screens by
 * handing results back by hand. It expects Done to close each in turn, while a canceled result
 * leaves a recorder open.
 */
package com.talvovo.microphone.VoiceChanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.talvovo.microphone.VoiceChanger.activity.ShareAudioActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class VoiceShareTest {

    /**
     * Builds the screen with the given intent and runs it through setup to resumed.
     */
    ShareAudioActivity open(Intent intent) {
        return Robolectric.buildActivity(ShareAudioActivity.class, intent).setup().get();
    }

    @Test public void shareSendsTheSavedFile() {
        // The file is never written; only its name and the Uri built from its path are checked.
        File file = new File(Environment.getExternalStorageDirectory(), "AudioRecorder2/mine.wav");
        ShareAudioActivity share = open(new Intent().putExtra("filepath", file.getPath()));
        assertEquals("mine.wav", ((TextView) share.findViewById(R.id.share_file)).getText().toString());
        share.findViewById(R.id.share_send).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/wav", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test public void doneClosesShareChangeVoiceAndRecorder() {
        Audio_REcorder recorder = Robolectric.buildActivity(Audio_REcorder.class).setup().get();
        Audio_ChangeVoiceActivity change = Robolectric.buildActivity(Audio_ChangeVoiceActivity.class).setup().get();
        // Setting fileName and calling saveFileToDatabase skips the dialog. The intent it starts
        // then opens the share screen with exactly its extras.
        change.fileName = "mine";
        change.saveFileToDatabase();
        ShadowActivity.IntentForResult toShare = shadowOf(change).getNextStartedActivityForResult();
        ShareAudioActivity share = open(toShare.intent);

        // A canceled result under code 123 must leave the recorder open.
        recorder.onActivityResult(123, Activity.RESULT_CANCELED, null);
        assertFalse(recorder.isFinishing());
        share.findViewById(R.id.share_done).performClick();
        assertTrue(share.isFinishing());
        // The share screen's result code goes to the change screen, which must finish. The change
        // screen's own result, delivered under 123, must then finish the recorder.
        shadowOf(change).receiveResult(toShare.intent, shadowOf(share).getResultCode(), null);
        assertTrue(change.isFinishing());
        recorder.onActivityResult(123, shadowOf(change).getResultCode(), null);
        assertTrue(recorder.isFinishing());

        // A new recorder given a canceled result must still stay open, so closing the earlier
        // chain has no effect on the next screen.
        Audio_REcorder next = Robolectric.buildActivity(Audio_REcorder.class).setup().get();
        next.onActivityResult(123, Activity.RESULT_CANCELED, null);
        assertFalse(next.isFinishing());
    }
}
