// Stand-in for the Google Mobile Ads SDK's VideoController of a native ad, with its VideoLifecycleCallbacks.
package com.google.android.gms.ads;

public class VideoController {

    public VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** No video is ever served here. */
    public boolean hasVideoContent() {
        return false;
    }

    public interface VideoLifecycleCallbacks {
        void onVideoEnd();
    }
}
