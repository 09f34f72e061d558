// Stand-in for the Google Mobile Ads SDK's loaded native ad with its image and icon assets. None is ever
// served here; only a test may make one.
package x3;

import java.util.List;

import a3.UnifiedNativeAd;

public abstract class NativeContentAdDetails extends UnifiedNativeAd {

    public List<NativeAdImage> images;
    public NativeAdImage icon;
}
