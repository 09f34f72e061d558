// Stand-in for the Google Mobile Ads SDK's loaded native ad with its image and icon assets. None is ever
// served here; only a test may make one.
package com.google.android.gms.internal.ads;

import java.util.List;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class NativeContentAdDetails extends UnifiedNativeAd {

    public List<NativeAdImage> images;
    public NativeAdImage icon;
}
