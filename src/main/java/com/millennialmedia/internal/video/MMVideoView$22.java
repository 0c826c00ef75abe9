/*
 * Sends the playback position, read at the moment the task runs, to debugListener's onProgress.
 */
package com.millennialmedia.internal.video;

class MMVideoView$22
    implements Runnable
{

    public void run()
    {
        videoView.debugListener.onProgress(videoView.getCurrentPosition());
    }

    final MMVideoView videoView;

    MMVideoView$22(MMVideoView videoView)
    {
        this.videoView = videoView;
    }
}
