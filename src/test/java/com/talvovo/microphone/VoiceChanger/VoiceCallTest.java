/*
 * Checks under Robolectric how the app reacts to phone call states. The first test expects a
 * ringing call to leave the speaker off and start nothing. It then expects an off-hook call to
 * turn the speaker on, set in-call audio mode, open Audio_SavedVoiceList and toast a prompt. The
 * second test expects several receiver runs to still produce a single activity start once the call
 * goes off hook.
 */
package com.talvovo.microphone.VoiceChanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    @Test public void offHookTurnsSpeakerOnAndOpensSavedList() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Sending the broadcast and idling the main looper lets the app's receiver run before any
        // call state is set, and the setCallState checks below rely on that.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(audio.isSpeakerphoneOn());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Audio_SavedVoiceList.class.getName(), next.getComponent().getClassName());
        assertEquals("PLEASE TURN ON SPEAKER", ShadowToast.getTextOfLatestToast());
    }

    @Test public void offHookOpensSavedListOnceAfterManyBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Two fresh receiver instances handle the same intent. The paired checks below allow
        // exactly one started activity after going off hook.
        new Audio_IncomingCallReciever().onReceive(app, ringing);
        new Audio_IncomingCallReciever().onReceive(app, ringing);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
