// Stand-in for the Google Mobile Ads SDK's ad loader builder: it collects the native ad callback, options
// and listener for an AdLoader. The remote calls of the real SDK may throw RemoteException.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.RemoteException;

public class AdLoaderHandle {

    public final Context context;
    public final String adUnitId;
    public NativeAdLoadCallback nativeAdCallback;
    public NativeAdOptionsWrapper nativeOptions;
    public AdListenerWrapper adListener;

    public AdLoaderHandle(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void addNativeAdCallback(NativeAdLoadCallback callback) throws RemoteException {
        nativeAdCallback = callback;
    }

    public void setNativeAdOptions(NativeAdOptionsWrapper options) throws RemoteException {
        nativeOptions = options;
    }

    public void setAdListener(AdListenerWrapper listener) throws RemoteException {
        adListener = listener;
    }

    public AdLoaderHandle build() throws RemoteException {
        return this;
    }
}
