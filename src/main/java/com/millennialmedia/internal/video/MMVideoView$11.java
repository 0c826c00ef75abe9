/*
 * Task that, when run, tells the view's listener the video was unmuted, passing the view.
 */
package com.millennialmedia.internal.video;

class MMVideoView$11
    implements Runnable
{

    public void run()
    {
        videoView.listener.onUnmuted(videoView);
    }

    final MMVideoView videoView;

    MMVideoView$11(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
