/*
 * Copies wired-headset plug and microphone state from headset broadcasts into the owning
 * MicrophoneService. While recording, it stops the current session and, after a plug-in, starts a
 * new one. The service registers one instance in onCreate and passes a ServiceHandle as the
 * listener, so the receiver writes the service's fields directly.
 */
package com.talvovo.microphone.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvovo.microphone.services.MicrophoneService;

public class HeadsetStateReceiver extends BroadcastReceiver {

    public HeadsetListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().compareTo(Intent.ACTION_HEADSET_PLUG) == 0) {
            // The state and microphone extras default to 0, so a broadcast without them reads as
            // unplugged with no microphone.
            int                   headSetState   = intent.getIntExtra("state", 0);
            boolean               wiredHeadset = (headSetState > 0);
            String                plugged        = wiredHeadset ? "IN" : "OUT";
            int                   micState       = intent.getIntExtra("microphone", 0);
            boolean               hasMic = (micState > 0);
            String                withMic        = hasMic ? "YES" : "NO";
            Log.i("Broadcast Receiver", String.format("Headset plugged %s !!!", plugged));
            Log.i("Broadcast Receiver", String.format("Microphone: %s", withMic));

            if (listener != null) {
                // The listener must be a MicrophoneService.ServiceHandle, because any other
                // HeadsetListener makes this cast throw.
                MicrophoneService.ServiceHandle handle = (MicrophoneService.ServiceHandle) listener;
                handle.service.wiredHeadset = wiredHeadset;
                handle.service.hasMic = hasMic;
                // An unplug stops recording with a toast and leaves it stopped; a plug-in stops
                // the session and starts a fresh one through restartRecording.
                if (MicrophoneService.isRecording()) {
                    handle.service.stopRecording(true);
                    if (wiredHeadset)
                        handle.service.restartRecording();
                }
            }
        }
    }

    public void setListener(HeadsetListener listener) {
        this.listener = listener;
    }

    public interface HeadsetListener {
    }
}
