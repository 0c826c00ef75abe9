/*
 * Reports the full duration as a final progress value, then signals completion, to the view's
 * listener.
 */
package com.millennialmedia.internal.video;

class MMVideoView$13
    implements Runnable
{

    public void run()
    {
        videoView.listener.onProgress(videoView, videoView.getDuration());
        videoView.listener.onComplete(videoView);
    }

    final MMVideoView videoView;

    MMVideoView$13(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
