// Stand-in for the Google Mobile Ads SDK's native ad request options, given when the builder is made.
package com.google.android.gms.internal.ads;

public class NativeAdRequestOptions {
}
