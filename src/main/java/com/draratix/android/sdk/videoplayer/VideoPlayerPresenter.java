package com.draratix.android.sdk.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Plays the video in its view and counts down the time left once a second while it plays.
 */
public class VideoPlayerPresenter implements VideoPlayerContract.a {
    static final long COUNT_DOWN_INTERVAL_MS = 1000;

    private final VideoPlayerContract.b view;
    private final Handler handler = new Handler( Looper.getMainLooper() );
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            view.updateCountDownTimer();
            handler.postDelayed( this, COUNT_DOWN_INTERVAL_MS );
        }
    };

    public VideoPlayerPresenter( VideoPlayerContract.b view ) {
        this.view = view;
        view.setPresenter( this );
    }

    @Override
    public void toggleVideoControllerVisibility( int visibility ) {
        if ( visibility == View.VISIBLE ) {
            view.setVideoControllerInvisible();
        } else {
            view.setVideoControllerVisible();
        }
    }

    @Override
    public void pauseVideo() {
        handler.removeCallbacks( countDown );
        view.pauseVideoPlayer();
    }

    @Override
    public void playVideo( int position ) {
        view.startVideoPlayer( position );
        handler.removeCallbacks( countDown );
        handler.post( countDown );
    }

    @Override
    public void finishVideo() {
        handler.removeCallbacks( countDown );
        view.exitVideoPlayer();
    }
}
