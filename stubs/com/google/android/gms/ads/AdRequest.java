// Stand-in for the Google Mobile Ads SDK's AdRequest and its Builder. Offline there is nothing to request.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    /** The no-fill error code a load ends in: there is no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /** What an interstitial's delegate is handed to load. */
    public final Bundle requestData = new Bundle();

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
