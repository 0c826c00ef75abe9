/*
 * Task that, when run, calls the listener's onStop callback with the owning video view.
 */
package com.millennialmedia.internal.video;

class MMVideoView$6
    implements Runnable
{

    public void run()
    {
        videoView.listener.onStop(videoView);
    }

    final MMVideoView videoView;

    MMVideoView$6(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
