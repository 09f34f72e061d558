/*
 * Tests MicActivity's speak button against a real MicrophoneService bound through Robolectric.
 * setUp stores gain 64, channel config 1 and left balance 0.5, and records the first AudioTrack
 * write. With a wired headset, clicking speak must stream samples shaped by gain and balance, and
 * a second click must end the recorder thread. Without a headset the click must toast, uncheck the
 * button and leave service.recorder null.
 */
package com.talvovo.microphone.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.talvovo.microphone.services.MicCoreServiceTest;
import com.talvovo.microphone.services.MicrophoneService;
import com.talvovo.views.CheckableImageButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class MicCoreActivityTest {
    Application app;
    MicrophoneService service;
    CheckableImageButton speak;
    /**
     * Written by the listener while the test thread reads it after the latch, hence volatile.
     */
    volatile byte[] played;
    /**
     * Count 1: only the first write is awaited, and later writes just overwrite played.
     */
    final CountDownLatch written = new CountDownLatch(1);
    final ShadowAudioTrack.OnAudioDataWrittenListener capture = (track, bytes, format) -> {
        played = bytes;
        written.countDown();
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("com.talvovo.microphone.action.PARAM_GAIN", 64)
                .putInt("com.talvovo.microphone.action.PARAM_CHANNEL_CONFIG", 1)
                .putFloat("com.talvovo.microphone.action.PARAM_ACOSTICS_BALANCE_LEFT", 0.5F).commit();
        MicCoreServiceTest.feed();
        ShadowAudioTrack.addAudioDataListener(capture);
        service = Robolectric.buildService(MicrophoneService.class).create().get();
        // bindService for this component returns this service's binder, so the activity and the
        // test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MicrophoneService.class), service.onBind(null));
        MicActivity activity = Robolectric.buildActivity(MicActivity.class).setup().get();
        // Idling runs the posted bind callbacks before the button is used.
        shadowOf(Looper.getMainLooper()).idle();
        speak = activity.findViewById(R.id.button_speak);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(capture);
        // Ends any recording a failed test left running, so its thread does not outlive the test.
        service.stopRecording(false);
    }

    @Test
    public void speakStreamsWithGainAndBalanceAndUncheckStops() throws Exception {
        // A wired headset must be reported before speak is accepted.
        app.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        speak.performClick();
        assertTrue(written.await(5, TimeUnit.SECONDS));
        assertEquals(1000, MicCoreServiceTest.sample(played, 0));
        assertEquals(-4000, MicCoreServiceTest.sample(played, 2));
        // Taking the thread before the second click keeps a handle to join, whatever happens to
        // the recorder reference afterwards.
        Thread thread = service.recorder.thread;
        speak.performClick();
        // The 2 s bound makes a stuck thread fail the check instead of hanging the run.
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertFalse(MicrophoneService.isRecording());
    }

    @Test
    public void speakWithoutHeadsetIsRefusedAndUnchecked() {
        speak.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.msg_no_headset), ShadowToast.getTextOfLatestToast());
        assertFalse(speak.isChecked());
        assertNull(service.recorder);
    }
}
