// Stand-in for the Google mobile ads SDK's VideoController of a native ad: an aspect ratio above 0 means the
// ad has a video asset (a test sets it on the ad it feeds); the stand-in plays no video.
package com.google.android.gms.ads;

public final class VideoController {
    private final float aspectRatio;

    public VideoController(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public boolean hasVideoContent() {
        return aspectRatio > 0;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /** No video plays here, so there is no sound to mute. */
    public void mute(boolean mute) {
    }

    /** No video plays here, so the callbacks are never called. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
