package com.facebook.ads.internal.k;

import com.facebook.ads.VideoStartReason;

/**
 * Base of the video viewability reporters; a is what they read from the video view.
 */
public abstract class al {
    public interface a {
        /** Whether the view can play video here. */
        boolean a();

        /** Whether the video is shown full screen. */
        boolean b();

        int getCurrentPosition();

        long getInitialBufferTime();

        VideoStartReason getVideoStartReason();

        float getVolume();
    }
}
