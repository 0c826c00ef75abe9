/*
 * Task that, when run, reports an error for the video view to the view's listener.
 */
package com.millennialmedia.internal.video;

class MMVideoView$15
    implements Runnable
{

    public void run()
    {
        videoView.listener.onError(videoView);
    }

    final MMVideoView videoView;

    MMVideoView$15(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
