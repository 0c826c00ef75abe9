package com.draratix.android.sdk.videoplayer;

/**
 * The video player's presenter (a) and view (b).
 */
public interface VideoPlayerContract {

    interface a {
        /** @param visibility the controller's visibility now; the presenter flips it */
        void toggleVideoControllerVisibility( int visibility );

        void pauseVideo();

        void playVideo( int position );

        /** The video completed, failed or was closed: the player ends. */
        void finishVideo();
    }

    interface b {
        void exitVideoPlayer();

        void pauseVideoPlayer();

        void startVideoPlayer( int position );

        void setPresenter( a presenter );

        void setVideoControllerVisible();

        void setVideoControllerInvisible();

        void updateCountDownTimer();
    }
}
