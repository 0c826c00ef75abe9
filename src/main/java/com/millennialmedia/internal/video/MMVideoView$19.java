/*
 * Passes the video's duration, read at the moment the task runs, to debugListener's setDuration
 * method.
 */
package com.millennialmedia.internal.video;

class MMVideoView$19
    implements Runnable
{

    public void run()
    {
        videoView.debugListener.setDuration(videoView.getDuration());
    }

    final MMVideoView videoView;

    MMVideoView$19(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
