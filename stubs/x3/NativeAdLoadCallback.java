// Stand-in for the Google Mobile Ads SDK's wrapper that hands the native-ad-loaded listener to the builder.
package x3;

import a3.UnifiedNativeAd;

public class NativeAdLoadCallback {

    public final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    public NativeAdLoadCallback(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }
}
