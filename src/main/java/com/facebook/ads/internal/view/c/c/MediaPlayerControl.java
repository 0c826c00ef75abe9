package com.facebook.ads.internal.view.c.c;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.facebook.ads.VideoStartReason;

/**
 * The media player and the play state behind the two player views (a on a TextureView, b on a
 * SurfaceView). The player prepares as soon as it has a source; the view hands it its surface when
 * that is ready. A start asked for before the video is prepared waits for it.
 */
class MediaPlayerControl implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private final Context context;
    private MediaPlayer player;
    private e listener;
    private d state = d.a;
    private boolean prepared;
    private boolean startPending;
    private boolean autoplay;
    private VideoStartReason startReason = VideoStartReason.NOT_STARTED;
    private float volume = 1.0F;
    private long setupTime;
    private long bufferTime;
    private Surface surface;
    private SurfaceHolder holder;
    private View controlsAnchor;
    private boolean fullScreen;
    private String videoMpd;

    MediaPlayerControl(Context context) {
        this.context = context;
    }

    private void setState(d newState) {
        state = newState;
        if (listener != null) {
            listener.a(newState);
        }
    }

    void setup(Uri uri) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(context, uri);
            if (surface != null) {
                player.setSurface(surface);
            } else if (holder != null) {
                player.setDisplay(holder);
            }
            player.setVolume(volume, volume);
            setupTime = System.currentTimeMillis();
            setState(d.b);
            player.prepareAsync();
        } catch (Exception ex) {
            setState(d.e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        bufferTime = System.currentTimeMillis() - setupTime;
        setState(d.c);
        if (listener != null) {
            listener.a(mp.getVideoWidth(), mp.getVideoHeight());
        }
        if (autoplay || startPending) {
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(d.h);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(d.e);
        return true;
    }

    void start(VideoStartReason reason) {
        startReason = reason;
        play();
    }

    void play() {
        if (!prepared) {
            startPending = true;
            return;
        }
        startPending = false;
        player.start();
        setState(d.d);
    }

    void pause() {
        if (state == d.d) {
            player.pause();
            setState(d.g);
        }
    }

    void stop(boolean rewind) {
        startPending = false;
        if (prepared) {
            if (state == d.d) {
                player.pause();
            }
            if (rewind) {
                player.seekTo(0);
            }
        }
        setState(d.a);
    }

    void seekTo(int positionMs) {
        if (prepared) {
            player.seekTo(positionMs);
        }
    }

    void release() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
            startPending = false;
            setState(d.a);
        }
    }

    void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    void setListener(e listener) {
        this.listener = listener;
    }

    void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    void setControlsAnchor(View view) { controlsAnchor = view; }
    void setFullScreen(boolean fullScreen) { this.fullScreen = fullScreen; }
    void setVideoMpd(String mpd) { videoMpd = mpd; }
    boolean isPlaying() { return state == d.d; }
    int getCurrentPosition() { return prepared ? player.getCurrentPosition() : 0; }
    int getDuration() { return prepared ? player.getDuration() : 0; }
    int getVideoWidth() { return prepared ? player.getVideoWidth() : 0; }
    int getVideoHeight() { return prepared ? player.getVideoHeight() : 0; }
    long getInitialBufferTime() { return bufferTime; }
    d getState() { return state; }
    VideoStartReason getStartReason() { return startReason; }
    float getVolume() { return volume; }
}
