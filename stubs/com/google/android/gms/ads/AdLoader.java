// Stand-in for the Google Mobile Ads SDK's AdLoader. Offline there is no ad: every load ends, on the main
// looper, in the listener's onAdFailedToLoad with the no-fill code.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.AdLoaderHandle;

public class AdLoader {

    public final Context context;
    public final AdLoaderHandle handle;

    public AdLoader(Context context, AdLoaderHandle handle) {
        this.context = context;
        this.handle = handle;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (handle.adListener != null) {
                    handle.adListener.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
