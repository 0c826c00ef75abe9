/*
 * Task that, when run, calls onMuted with no arguments on the video view's debugListener.
 */
package com.millennialmedia.internal.video;

class MMVideoView$10
    implements Runnable
{

    public void run()
    {
        videoView.debugListener.onMuted();
    }

    final MMVideoView videoView;

    MMVideoView$10(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
