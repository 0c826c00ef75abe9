/*
 * Tracks the video view's drawing surface by storing the holder in mediaPlayerSurface and
 * attaching it to or detaching it from the view's media player. When a surface arrives that is not
 * valid, both state fields are set to 7 and the listener gets onError on a worker thread. When a
 * valid surface arrives while mediaPlayerState is 2, playback preparation runs and the state moves
 * to 3. Playback then starts if targetState is 4; otherwise the listener is told it is ready.
 */
package com.millennialmedia.internal.video;

import android.view.SurfaceHolder;

import com.millennialmedia.internal.utils.ThreadUtils;

class MMVideoView$1 implements SurfaceHolder.Callback
{
    final MMVideoView videoView;
    
    MMVideoView$1(MMVideoView videoView)
    {
        this.videoView = videoView;
    }

    public void surfaceCreated(SurfaceHolder surfaceholder)
    {
        // The holder is stored before the validity check, so an invalid surface still stays
        // referenced in mediaPlayerSurface.
        videoView.mediaPlayerSurface = surfaceholder;
        if(!videoView.mediaPlayerSurface.getSurface().isValid())
        {
            videoView.mediaPlayerState = 7;
            videoView.targetState = 7;
            if(videoView.listener != null)
                ThreadUtils.runOnWorkerThread(new Runnable() {

                    public void run()
                    {
                        videoView.listener.onError(videoView);
                    }
                });
        } else
        {
            if(videoView.mediaPlayer != null)
                videoView.mediaPlayer.setDisplay(videoView.mediaPlayerSurface);
            if(videoView.mediaPlayerState == 2)
            {
                videoView.prepareForPlayback();
                videoView.mediaPlayerState = 3;
                int width = videoView.originalWidth;
                int height = videoView.originalHeight;
                // A fixed size is requested only when both stored dimensions are nonzero; for
                // example, 640 by 0 leaves the surface size untouched.
                if(width != 0 && height != 0)
                    videoView.mediaPlayerSurface.setFixedSize(width, height);
                // The two outcomes exclude each other: a targetState of 4 starts playback directly
                // instead of notifying the listener.
                if(videoView.listener != null && videoView.targetState != 4)
                    ThreadUtils.runOnWorkerThread(new Runnable() {

                        public void run()
                        {
                            videoView.listener.onReadyToStart(videoView);
                        }
                    });
                if(videoView.targetState == 4)
                    videoView.start();
            }
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
    {
        // start() may run again on every size or format change while targetState is 4 and a player
        // exists.
        if(videoView.mediaPlayer != null && videoView.targetState == 4)
            videoView.start();
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        // Both references are cleared, so a later surfaceCreated reattaches whatever new holder it
        // receives.
        videoView.mediaPlayerSurface = null;
        if(videoView.mediaPlayer != null)
            videoView.mediaPlayer.setDisplay(null);
    }
}
