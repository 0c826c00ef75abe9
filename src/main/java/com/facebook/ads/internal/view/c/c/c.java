package com.facebook.ads.internal.view.c.c;

import android.net.Uri;
import android.view.View;

import com.facebook.ads.VideoStartReason;

/**
 * A video player view.
 */
public interface c {
    void setRequestedVolume(float volume);

    void setVideoStateChangeListener(e listener);

    /** Seeks to the position, in ms. */
    void a(int positionMs);

    /** Starts playback for the reason given. */
    void a(VideoStartReason reason);

    /** Whether playback starts by itself once the video is prepared. */
    void a(boolean autoplay);

    /** Pauses. */
    void b();

    /** Stops; true goes back to the start too. */
    void b(boolean rewind);

    /** Plays, keeping the start reason. */
    void c();

    /** Whether it plays. */
    boolean d();

    /** Releases the player. */
    void e();

    int getCurrentPosition();

    int getDuration();

    long getInitialBufferTime();

    d getState();

    int getVideoWidth();

    int getVideoHeight();

    VideoStartReason getStartReason();

    View getView();

    float getVolume();

    void setControlsAnchorView(View view);

    void setFullScreen(boolean fullScreen);

    void setVideoMPD(String mpd);

    void setup(Uri uri);
}
