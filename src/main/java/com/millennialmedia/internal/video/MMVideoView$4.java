/*
 * Task that, when run, calls the listener's onStart callback, passing the owning video view.
 */
package com.millennialmedia.internal.video;

class MMVideoView$4
    implements Runnable
{

    public void run()
    {
        videoView.listener.onStart(videoView);
    }

    final MMVideoView videoView;

    MMVideoView$4(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
