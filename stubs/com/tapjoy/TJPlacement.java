// Stand-in for Tapjoy's placement (an ad network's SDK that no registry serves); only the members the
// app calls. One feed serves every placement name. A content request answers no fill (onRequestSuccess
// with no content) unless a test has fed a result into feed: an Integer is content that awards that
// much currency when watched, a TJError makes the request fail with it. The stand-in draws nothing:
// showing plays the content through to its dismissal. Callbacks arrive on the main looper.
package com.tapjoy;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TJPlacement {
    public static final Queue<Object> feed = new ConcurrentLinkedQueue<>();

    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private volatile Integer content;

    TJPlacement(TJPlacementListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        videoListener = listener;
    }

    public void requestContent() {
        final Object next = Tapjoy.isConnected() ? feed.poll() : new TJError(0, "not connected");
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                if (next instanceof TJError) {
                    listener.onRequestFailure(TJPlacement.this, (TJError) next);
                    return;
                }
                content = (Integer) next;
                listener.onRequestSuccess(TJPlacement.this);
                if (content != null) {
                    listener.onContentReady(TJPlacement.this);
                }
            }
        });
    }

    public boolean isContentAvailable() {
        return content != null;
    }

    public boolean isContentReady() {
        return content != null;
    }

    public void showContent() {
        final Integer shown = content;
        content = null;
        if (shown == null) {
            return;
        }
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                listener.onContentShow(TJPlacement.this);
                TJPlacementVideoListener video = videoListener;
                if (video != null) {
                    video.onVideoStart(TJPlacement.this);
                }
                Tapjoy.award(shown);
                if (video != null) {
                    video.onVideoComplete(TJPlacement.this);
                }
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
