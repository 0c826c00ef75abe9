/*
 * Task that, when run, calls onStart with no arguments on the view's debugListener.
 */
package com.millennialmedia.internal.video;

class MMVideoView$5
    implements Runnable
{

    public void run()
    {
        videoView.debugListener.onStart();
    }

    final MMVideoView videoView;

    MMVideoView$5(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
