/*
 * Handles the interstitial ad that Audio_REcorder loads behind its loading dialog: a finished load
 * closes the dialog and shows the ad, while an error or a dismissal drops the ad reference. It
 * shares the activity's interstitialAd and loadingDialog fields with DismissAdDialogTask.
 */
package helpers;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.talvovo.microphone.VoiceChanger.Audio_REcorder;

public class InterstitialListener implements InterstitialAdListener {
    public final Audio_REcorder activity;

    public InterstitialListener(Audio_REcorder activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.interstitialAd = null;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
        activity.interstitialAd = null;
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A null field here means DismissAdDialogTask timed out first, so a late load is not
        // shown.
        if (activity.interstitialAd != null && activity.interstitialAd.isAdLoaded()) {
            activity.loadingDialog.dismiss();
            activity.interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }
}
