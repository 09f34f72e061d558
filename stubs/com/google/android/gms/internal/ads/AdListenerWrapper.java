// Stand-in for the Google Mobile Ads SDK's wrapper that hands an AdListener to the ad loader builder.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;

public class AdListenerWrapper {

    public final AdListener listener;

    public AdListenerWrapper(AdListener listener) {
        this.listener = listener;
    }
}
