/*
 * Forwards a buffering percentage to the listener's onBufferingUpdate; the value is fixed when the
 * task is built.
 */
package com.millennialmedia.internal.video;

class MMVideoView$20 implements Runnable
{
    public void run()
    {
        videoView.listener.onBufferingUpdate(videoView, percent);
    }

    final int percent;
    final MMVideoView videoView;
    
    MMVideoView$20(MMVideoView videoView, int percent)
    {
        this.videoView = videoView;
        this.percent = percent;
    }
}
