// Stand-in for the Google Mobile Ads SDK's VideoOptions and its Builder (video settings of a native ad).
package y2;

public class VideoOptions {

    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
