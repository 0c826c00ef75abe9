/*
 * Task that, when run, calls the listener's onPause callback, passing the owning video view.
 */
package com.millennialmedia.internal.video;

class MMVideoView$7
    implements Runnable
{

    public void run()
    {
        videoView.listener.onPause(videoView);
    }

    final MMVideoView videoView;

    MMVideoView$7(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
