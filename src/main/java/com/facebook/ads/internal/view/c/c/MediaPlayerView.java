package com.facebook.ads.internal.view.c.c;

import android.net.Uri;
import android.view.View;

import com.facebook.ads.VideoStartReason;

/**
 * A player view (a or b) that plays through its MediaPlayerControl.
 */
interface MediaPlayerView extends c {
    MediaPlayerControl control();

    @Override default void setRequestedVolume(float volume) { control().setVolume(volume); }
    @Override default void setVideoStateChangeListener(e listener) { control().setListener(listener); }
    @Override default void a(int positionMs) { control().seekTo(positionMs); }
    @Override default void a(VideoStartReason reason) { control().start(reason); }
    @Override default void a(boolean autoplay) { control().setAutoplay(autoplay); }
    @Override default void b() { control().pause(); }
    @Override default void b(boolean rewind) { control().stop(rewind); }
    @Override default void c() { control().play(); }
    @Override default boolean d() { return control().isPlaying(); }
    @Override default void e() { control().release(); }
    @Override default int getCurrentPosition() { return control().getCurrentPosition(); }
    @Override default int getDuration() { return control().getDuration(); }
    @Override default long getInitialBufferTime() { return control().getInitialBufferTime(); }
    @Override default d getState() { return control().getState(); }
    @Override default int getVideoWidth() { return control().getVideoWidth(); }
    @Override default int getVideoHeight() { return control().getVideoHeight(); }
    @Override default VideoStartReason getStartReason() { return control().getStartReason(); }
    @Override default View getView() { return (View) this; }
    @Override default float getVolume() { return control().getVolume(); }
    @Override default void setControlsAnchorView(View view) { control().setControlsAnchor(view); }
    @Override default void setFullScreen(boolean fullScreen) { control().setFullScreen(fullScreen); }
    @Override default void setVideoMPD(String mpd) { control().setVideoMpd(mpd); }
    @Override default void setup(Uri uri) { control().setup(uri); }
}
