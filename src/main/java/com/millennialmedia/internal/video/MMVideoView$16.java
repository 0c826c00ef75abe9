/*
 * Task that, when run, calls the listener's onPrepared callback, passing the owning video view.
 */
package com.millennialmedia.internal.video;

class MMVideoView$16
    implements Runnable
{

    public void run()
    {
        videoView.listener.onPrepared(videoView);
    }

    final MMVideoView videoView;

    MMVideoView$16(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
