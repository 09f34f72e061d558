package l5;

import com.talvovo.microphone.activities.MicActivity;

public class LoadingTimeoutTask implements Runnable {
    public final MicActivity activity;

    public LoadingTimeoutTask(MicActivity activity) {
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
