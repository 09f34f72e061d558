// Stand-in for the Google Mobile Ads SDK's image asset of a native ad.
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

public class NativeAdImage {

    public Drawable drawable;
}
