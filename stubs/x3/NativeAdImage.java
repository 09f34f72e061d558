// Stand-in for the Google Mobile Ads SDK's image asset of a native ad.
package x3;

import android.graphics.drawable.Drawable;

public class NativeAdImage {

    public Drawable drawable;
}
