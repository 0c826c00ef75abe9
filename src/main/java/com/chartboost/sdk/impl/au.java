package com.chartboost.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Holds the video player: a VideoPlayerView (TextureView) in a hardware-accelerated activity
 * window, which a TextureView needs to draw, else a VideoSurfaceView.
 */
public class au extends FrameLayout {
    private final a a;

    public au(Context context) {
        super(context);
        setId(View.generateViewId());
        if (context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
            a = new VideoPlayerView(context);
        } else {
            a = new VideoSurfaceView(context);
        }
        addView((View) a, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public a a() {
        return a;
    }

    /** A video player: a local file's path as its URI, and MediaPlayer's calls and listeners. */
    public interface a {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        boolean isPlaying();

        void seekTo(int msec);

        void setVideoScale(int width, int height);

        void setVideoUri(Uri uri);

        void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

        void setOnErrorListener(MediaPlayer.OnErrorListener listener);

        void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);
    }
}
