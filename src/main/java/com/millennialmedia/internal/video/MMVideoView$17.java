/*
 * Task that, when run, tells the view's listener the video is ready to start playing.
 */
package com.millennialmedia.internal.video;

class MMVideoView$17
    implements Runnable
{

    public void run()
    {
        videoView.listener.onReadyToStart(videoView);
    }

    final MMVideoView videoView;

    MMVideoView$17(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
