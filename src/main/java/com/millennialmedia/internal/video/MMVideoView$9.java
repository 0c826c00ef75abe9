/*
 * Task that, when run, tells the view's listener the video was muted, passing the view.
 */
package com.millennialmedia.internal.video;

class MMVideoView$9
    implements Runnable
{

    public void run()
    {
        videoView.listener.onMuted(videoView);
    }

    final MMVideoView videoView;

    MMVideoView$9(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
