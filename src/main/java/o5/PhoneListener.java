package o5;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Call state listener: a call that rings or goes off-hook interrupts the stream through the
 * callback. Idle does nothing.
 */
public class PhoneListener extends PhoneStateListener {

    public PhoneInterruptionCallback callback;

    public void setCallback(PhoneInterruptionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (callback != null && (state == TelephonyManager.CALL_STATE_RINGING
                || state == TelephonyManager.CALL_STATE_OFFHOOK)) {
            callback.onInterruption();
        }
    }

    public interface PhoneInterruptionCallback {
        void onInterruption();
    }
}
