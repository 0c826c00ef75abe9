/*
 * Task that, when run, calls onComplete with no arguments on the video view's debugListener.
 */
package com.millennialmedia.internal.video;

class MMVideoView$14
    implements Runnable
{

    public void run()
    {
        videoView.debugListener.onComplete();
    }

    final MMVideoView videoView;

    MMVideoView$14(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
