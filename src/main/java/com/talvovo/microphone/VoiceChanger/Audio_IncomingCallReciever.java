package com.talvovo.microphone.VoiceChanger;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * From the first broadcast on, listens for call-state changes. When a call goes off-hook, it
 * switches to speakerphone and opens the saved voice list.
 */
public class Audio_IncomingCallReciever extends BroadcastReceiver {
    /**
     * The application whose process already has a listener registered. Each broadcast comes to a
     * fresh receiver, and the listener stays registered after it, so one is registered per process.
     */
    public static Context listeningIn;
    public Context context;
    public final PhoneStateListener phoneListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Audio_IncomingCallReciever.this.enableSpeakerphone();
                        break;
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @SuppressLint("WrongConstant")
    public void openSavedVoiceList() {
        showToast("PLEASE TURN ON SPEAKER");
        Intent intent = new Intent(this.context, Audio_SavedVoiceList.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    @SuppressLint("WrongConstant")
    public void showToast(String text) {
        Toast.makeText(this.context, text, Toast.LENGTH_LONG).show();
    }

    public void enableSpeakerphone() {
        AudioManager audiomanager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // MODE_IN_CALL must be set before the speakerphone switch applies to call audio.
        audiomanager.setMode(AudioManager.MODE_IN_CALL);
        audiomanager.setSpeakerphoneOn(true);
        openSavedVoiceList();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {
        // Kept so the listener can reach it when the call state changes later.
        this.context = context;
        if (listeningIn != context.getApplicationContext()) {
            listeningIn = context.getApplicationContext();
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
