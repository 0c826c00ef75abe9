// Stand-in for AdColony's video ad (an ad network's SDK that no registry serves): withListener, which
// the app calls, and show(), the SDK's own play call that whoever holds the ad makes. It contacts no
// server: a zone has no fill unless a test has added its id to feed (one entry a video). Showing a fed
// video reports started, then attempt finished; showing with no fill reports only attempt finished,
// with notShown() true. It draws nothing. Callbacks arrive on the main looper.
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AdColonyVideoAd extends AdColonyAd {
    public static final Queue<String> feed = new ConcurrentLinkedQueue<>();

    private final String zoneId;
    private volatile AdColonyAdListener listener;

    public AdColonyVideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final boolean fill = feed.remove(zoneId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdColonyAdListener current = listener;
                shown = fill;
                if (fill && current != null) {
                    current.onAdColonyAdStarted(AdColonyVideoAd.this);
                }
                if (current != null) {
                    current.onAdColonyAdAttemptFinished(AdColonyVideoAd.this);
                }
            }
        });
    }
}
