package helpers;

import com.talvovo.microphone.VoiceChanger.Audio_REcorder;

public class DismissAdDialogTask implements Runnable {
    public final Audio_REcorder activity;

    public DismissAdDialogTask(Audio_REcorder activity) {
        this.activity = activity;
    }

    /**
     * The interstitial reference is cleared only if the loading dialog is still showing, so an ad
     * arriving after the timeout is not shown.
     */
    @Override public void run() {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            activity.interstitialAd = null;
        }
    }

}
