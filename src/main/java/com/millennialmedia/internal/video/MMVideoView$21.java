/*
 * Task that, when run, calls the listener's onSeek callback, passing the owning video view.
 */
package com.millennialmedia.internal.video;

class MMVideoView$21
    implements Runnable
{

    public void run()
    {
        videoView.listener.onSeek(videoView);
    }

    final MMVideoView videoView;

    MMVideoView$21(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
