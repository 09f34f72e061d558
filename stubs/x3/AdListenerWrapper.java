// Stand-in for the Google Mobile Ads SDK's wrapper that hands an AdListener to the ad loader builder.
package x3;

import y2.AdListener;

public class AdListenerWrapper {

    public final AdListener listener;

    public AdListenerWrapper(AdListener listener) {
        this.listener = listener;
    }
}
