// Stand-in for Facebook Audience Network's InterstitialAd. Offline it never loads: loadAd ends, on the main
// looper, in the listener's onError with a no-fill AdError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    public final Context context;
    public final String placementId;
    public InterstitialAdListener listener;
    public boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Frees the ad; offline there is nothing to free. */
    public void destroy() {
    }

    /** Shows nothing unless loaded, which only a test can make it; a shown ad is used up. */
    public boolean show() {
        boolean shown = loaded;
        loaded = false;
        return shown;
    }
}
