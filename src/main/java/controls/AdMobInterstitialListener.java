package controls;

import android.util.Log;

import com.talvovo.microphone.Selection_Activity;

import com.google.android.gms.ads.AdListener;

/**
 * Ties the AdMob interstitial's load result to the activity's interstitial field.
 */
public class AdMobInterstitialListener extends AdListener {
    public final Selection_Activity activity;

    public AdMobInterstitialListener(Selection_Activity activity) {
        this.activity = activity;
    }

    /**
     * A failed load leaves nothing to show, so the field is cleared and My Creation opens without
     * an interstitial.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.i("hr", "onAdFailedToLoad: " + errorCode);
        activity.adMobInterstitial = null;
    }
}
