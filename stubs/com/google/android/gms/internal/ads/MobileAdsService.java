// Stand-in for the Google Mobile Ads SDK's client service that makes the ad loader builder (AdLoaderHandle).
package com.google.android.gms.internal.ads;

import android.content.Context;

public class MobileAdsService {

    public static final MobileAdsService instance = new MobileAdsService();

    public final ClientFactory clientFactory = new ClientFactory();

    public static class ClientFactory {
        public AdLoaderHandle createAdLoaderBuilder(Context context, String adUnitId, NativeAdRequestOptions options) {
            return new AdLoaderHandle(context, adUnitId);
        }
    }
}
