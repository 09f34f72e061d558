// Stand-in for the Google Mobile Ads SDK's wrapper that hands NativeAdOptions to the ad loader builder.
package x3;

import a3.NativeAdOptions;

public class NativeAdOptionsWrapper {

    public final NativeAdOptions options;

    public NativeAdOptionsWrapper(NativeAdOptions options) {
        this.options = options;
    }
}
