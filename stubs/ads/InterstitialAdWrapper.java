// Stand-in for the Google Mobile Ads SDK's interstitial ad (AdMob InterstitialAd) with its loading delegate.
// Offline it never loads: a load ends, on the main looper, in the listener's onAdFailedToLoad (no fill).
package ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAdWrapper {

    public final Context context;
    public final Delegate delegate = new Delegate();
    public String adUnitId;
    public AdListener adListener;

    public InterstitialAdWrapper(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return delegate.loaded;
    }

    public class Delegate {
        public boolean loaded;

        public void loadAd(Bundle requestData) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                }
            });
        }

        /** Shows nothing unless loaded, which only a test can make it. */
        public void show() {
            loaded = false;
        }
    }
}
