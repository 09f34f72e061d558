// Stand-in for the Google Mobile Ads SDK's argument check (Preconditions), used before an ad loader is made.
package com.google.android.gms.common.internal;

public final class Preconditions {

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
