/*
 * Task that, when run, calls onUnmuted with no arguments on the video view's debugListener.
 */
package com.millennialmedia.internal.video;

class MMVideoView$12
    implements Runnable
{

    public void run()
    {
        videoView.debugListener.onUnmuted();
    }

    final MMVideoView videoView;

    MMVideoView$12(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
