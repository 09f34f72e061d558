// Stand-in for the Google Mobile Ads SDK's wrapper that hands NativeAdOptions to the ad loader builder.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.formats.NativeAdOptions;

public class NativeAdOptionsWrapper {

    public final NativeAdOptions options;

    public NativeAdOptionsWrapper(NativeAdOptions options) {
        this.options = options;
    }
}
