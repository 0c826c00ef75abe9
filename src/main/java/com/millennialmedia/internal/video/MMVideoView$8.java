/*
 * Task that, when run, calls onPause with no arguments on the view's debugListener.
 */
package com.millennialmedia.internal.video;

class MMVideoView$8
    implements Runnable
{

    public void run()
    {
        videoView.debugListener.onPause();
    }

    final MMVideoView videoView;

    MMVideoView$8(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
