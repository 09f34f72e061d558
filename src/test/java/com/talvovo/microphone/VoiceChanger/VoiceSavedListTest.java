/*
 * Tests MyCreationActivity's list of saved voices. setUp writes two 8-byte wav files into
 * AudioRecorder2 with matching FilesTable rows valued 18500 and 10, and captures AudioTrack
 * writes. Tapping fast must stream its bytes at 18500 Hz. Tapping deep must go through SoundPool
 * at rate 0.5 once its path is marked loaded. Tapping fast again must stream once more.
 */
package com.talvovo.microphone.VoiceChanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvovo.microphone.VoiceChanger.mycretion.MyCreationActivity;

import data.RecordingStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class VoiceSavedListTest {
    final ByteArrayOutputStream played = new ByteArrayOutputStream();
    final int[] rate = new int[1];
    final ShadowAudioTrack.OnAudioDataWrittenListener listener = (t, b, f) -> {
        synchronized (played) { played.write(b, 0, b.length); rate[0] = f.getSampleRate(); }
    };
    final byte[] voice = {1, 2, 3, 4, 5, 6, 7, 8};
    File dir;

    @Before public void setUp() throws Exception {
        dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder2");
        dir.mkdirs();
        RecordingStore store = new RecordingStore(RuntimeEnvironment.getApplication());
        // Each file is named after its row's first value plus .wav, so a listed name leads to its
        // file.
        for (String[] row : new String[][]{{"fast", "18500"}, {"deep", "10"}}) {
            Files.write(new File(dir, row[0] + ".wav").toPath(), voice);
            store.getWritableDatabase().execSQL("INSERT INTO FilesTable VALUES(NULL,?,?)", (Object[]) row);
        }
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After public void tearDown() { ShadowAudioTrack.removeAudioDataListener(listener); }

    @Test public void listShowsRowsAndPlaysTappedOneAtItsRate() throws Exception {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // The list is expected to be the first child of the content frame.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("fast", list.getAdapter().getItem(0));
        assertEquals("deep", list.getAdapter().getItem(1));

        list.performItemClick(null, 0, 0);
        assertArrayEquals(voice, VoiceChangeTest.awaitBytes(played, voice.length));
        assertEquals(18500, rate[0]);

        list.performItemClick(null, 1, 1);
        String path = new File(dir, "deep.wav").getPath();
        ShadowSoundPool pool = shadowOf(activity.soundPool);
        pool.notifyPathLoaded(path, true);
        assertEquals(0.5f, pool.getPathPlaybacks(path).get(0).rate, 0f);

        // Clearing the earlier bytes makes awaitBytes wait for a fresh stream after the SoundPool
        // play.
        played.reset();
        list.performItemClick(null, 0, 0);
        assertArrayEquals(voice, VoiceChangeTest.awaitBytes(played, voice.length));
    }
}
