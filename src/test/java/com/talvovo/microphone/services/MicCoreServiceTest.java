/*
 * Tests MicrophoneService with Robolectric's shadow audio classes: feed makes every AudioRecord
 * read return fixed stereo frames, and a shadow AudioTrack listener keeps the last bytes written
 * to playback and opens a latch on the first write. Tests start recording, wait for that latch,
 * drive the service through a client, a phone call, a headset broadcast, audio focus, equalizer
 * session changes or start commands, and then check the recorder thread, the recording flag and
 * the broadcast status. The listener is removed and recording stopped after every test because the
 * listener registration is static.
 */
package com.talvovo.microphone.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.microphone.MicrophoneClient;
import equalizer.AudioConfig;
import equalizer.EqualizerBand;

@RunWith(RobolectricTestRunner.class)
public class MicCoreServiceTest {
    Application app;
    AudioManager audio;
    MicrophoneService service;
    /**
     * Written by the audio thread through the listener and read by the test thread, hence
     * volatile.
     */
    volatile byte[] played;
    /**
     * Counts down on the first playback write only; later writes just replace played.
     */
    final CountDownLatch written = new CountDownLatch(1);
    final ShadowAudioTrack.OnAudioDataWrittenListener capture = (track, bytes, format) -> {
        played = bytes;
        written.countDown();
    };

    /** Feeds stereo frames L=1000, R=-2000 (mono reads see 1000, -2000, ...). */
    public static void feed() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills whole 4-byte frames of little-endian 16-bit samples; a tail shorter than a
                // frame is left untouched. 1000 is 0x03E8, written as 0xE8 then 0x03.
                for (int i = 0; i + 3 < size; i += 4) {
                    data[offset + i] = (byte) 1000; data[offset + i + 1] = (byte) (1000 >> 8);
                    data[offset + i + 2] = (byte) -2000; data[offset + i + 3] = (byte) (-2000 >> 8);
                }
                // The short sleep paces reads so the recording loop does not spin.
                try { Thread.sleep(5); } catch (InterruptedException e) { }
                return size;
            }
        });
    }

    public static short sample(byte[] b, int i) {
        // Rebuilds a little-endian signed sample: the low byte is masked to 0..255 and the high
        // byte keeps its sign. For -2000 the bytes are 0x30 and 0xF8, giving 48 | (-8 << 8) = 48 -
        // 2048 = -2000.
        return (short) ((b[i] & 0xFF) | (b[i + 1] << 8));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = app.getSystemService(AudioManager.class);
        // The headset is marked plugged before the service is created; the unplug test later
        // reverses it.
        audio.setWiredHeadsetOn(true);
        feed();
        ShadowAudioTrack.addAudioDataListener(capture);
        service = Robolectric.buildService(MicrophoneService.class).create().get();
    }

    @After
    public void tearDown() {
        // The listener list is static in the shadow, so it is removed to keep it from catching
        // later tests' audio.
        ShadowAudioTrack.removeAudioDataListener(capture);
        service.stopRecording(false);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Thread startAndWait() throws Exception {
        // startRecording must report success, and the first written buffer shows audio reaches
        // playback within 5 seconds.
        assertTrue(service.startRecording());
        assertTrue(written.await(5, TimeUnit.SECONDS));
        // The recorder thread is returned so callers can join it after stopping.
        return service.recorder.thread;
    }

    void assertStopped(Thread thread) throws Exception {
        // Waits at most 2 seconds for the thread to end.
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertFalse(MicrophoneService.isRecording());
    }

    /**
     * Scans from the newest broadcast back so the latest MICROPHONE_UPDATE decides; the extra
     * defaults to true, and the test fails when no such broadcast exists.
     */
    boolean lastStatus() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--)
            if (sent.get(i).getAction().equals("com.talvovo.microphone.action.MICROPHONE_UPDATE"))
                return sent.get(i).getBooleanExtra("com.talvovo.microphone.action.PARAM_UPDATE_STATUS", true);
        fail("no status broadcast");
        return false;
    }

    @Test
    public void clientChangesReachTheRunningStreamAndStatusIsBroadcast() throws Exception {
        // Maps the service component to its own binder so binding hands the client this instance;
        // idle then delivers the connection.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MicrophoneService.class), service.onBind(null));
        MicrophoneClient client = new MicrophoneClient(app, null);
        client.bind(app);
        idle();
        // Channel config 1 is set before starting so left and right samples arrive as separate
        // values.
        client.setChannelConfig(1);
        client.startMicrophone();
        assertTrue(written.await(5, TimeUnit.SECONDS));
        assertTrue(client.isOnAir());
        assertTrue(lastStatus());
        client.setStereoVolume(0.5F, 1.0F, true);
        client.setGain(64);
        // Volume and gain reach the running audio thread asynchronously, so the loop polls for up
        // to about 2 seconds until the first left sample reads -2000; the right sample must then
        // read 2000.
        for (int i = 0; i < 200 && sample(played, 0) != -2000; i++) Thread.sleep(10);
        assertEquals(2000, sample(played, 2));
        // The thread is taken before stopping so it can still be joined afterwards.
        Thread thread = service.recorder.thread;
        client.stopMicrophone();
        assertStopped(thread);
        assertFalse(lastStatus());
    }

    @Test
    public void ringingCallInterruptsAndMarksResume() throws Exception {
        Thread thread = startAndWait();
        // A ringing call must stop recording and set resumeOnFocus.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertStopped(thread);
        assertTrue(service.resumeOnFocus);
    }

    @Test
    public void headsetUnplugStops() throws Exception {
        Thread thread = startAndWait();
        // State 0 in the headset plug broadcast means unplugged; recording must stop and
        // wiredHeadset be cleared.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertStopped(thread);
        assertFalse(service.wiredHeadset);
    }

    @Test
    public void focusLossStopsAndMarksResumeGainResumes() throws Exception {
        Thread thread = startAndWait();
        // Loss and gain are fed straight to the focus helper: loss stops and marks resume, gain
        // restarts and clears the mark.
        service.audioFocusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertStopped(thread);
        service.audioFocusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MicrophoneService.isRecording());
        assertFalse(service.resumeOnFocus);
    }

    @Test
    public void newSessionGetsSavedBandsAndEnablesEqualizer() {
        // One saved band at index 0 with level 300 in a -1500 to 1500 range.
        service.eqBands = new AudioConfig("Custom", "db", (short) -1500, (short) 1500);
        service.eqBands.bands.add(new EqualizerBand((short) 0, (short) 300, 230000));
        // Each new audio session must receive the saved levels and an enabled equalizer.
        service.speakListener.onSessionChange(7);
        assertEquals(300, service.equalizer.equalizer.getBandLevel((short) 0));
        assertTrue(service.equalizer.equalizer.getEnabled());
        // A band change is kept in the saved config, so session 8 gets -600; replacing all bands
        // with the reset config gives session 9 level 0.
        service.setEqualizerBand((short) 0, (short) -600);
        service.speakListener.onSessionChange(8);
        assertEquals(-600, service.equalizer.equalizer.getBandLevel((short) 0));
        AudioConfig reset = new AudioConfig("Off", "db", (short) -1500, (short) 1500);
        reset.bands.add(new EqualizerBand((short) 0, (short) 0, 230000));
        service.setEqualizerBands(reset);
        service.speakListener.onSessionChange(9);
        assertEquals(0, service.equalizer.equalizer.getBandLevel((short) 0));
    }

    @Test
    public void startCommandOneStartsTwoTogglesOtherStops() {
        // putExtra changes this one intent in place, so each later call reuses the action set most
        // recently, here 2 for the first two calls.
        Intent intent = new Intent(app, MicrophoneService.class).putExtra("com.talvovo.microphone.source", 1);
        service.onStartCommand(intent.putExtra("com.talvovo.microphone.action", 2), 0, 1);
        assertTrue(MicrophoneService.isRecording());
        // Action 2 toggles: the first call starts recording and the same intent again stops it.
        service.onStartCommand(intent, 0, 2);
        assertFalse(MicrophoneService.isRecording());
        // Action 1 only starts, so sending it twice leaves recording on; action 3 stops it and has
        // the service stop itself.
        service.onStartCommand(intent.putExtra("com.talvovo.microphone.action", 1), 0, 3);
        service.onStartCommand(intent, 0, 4);
        assertTrue(MicrophoneService.isRecording());
        service.onStartCommand(intent.putExtra("com.talvovo.microphone.action", 3), 0, 5);
        assertFalse(MicrophoneService.isRecording());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
