// Stand-in for the Google Mobile Ads SDK's native ad request options, given when the builder is made.
package x3;

public class NativeAdRequestOptions {
}
