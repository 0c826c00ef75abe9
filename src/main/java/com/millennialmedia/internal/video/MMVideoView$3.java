/*
 * Task that, when run, has the video view lay out its placeholder.
 */
package com.millennialmedia.internal.video;

class MMVideoView$3
    implements Runnable
{

    public void run()
    {
        videoView.layoutPlaceholder();
    }

    final MMVideoView videoView;

    MMVideoView$3(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
