// Stand-in for InMobi's interstitial (an ad network's SDK that no registry serves); only the members the
// app calls. It contacts no server: a load answers no fill unless a test has fed a status into feed
// (NO_ERROR: an ad, another code: that failure). It draws nothing: showing a loaded ad runs through
// will-display, displayed and dismissed; showing none reports a display failure. Callbacks arrive on
// the main looper.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class InMobiInterstitial {
    public static final Queue<InMobiAdRequestStatus> feed = new ConcurrentLinkedQueue<>();

    private final InterstitialAdListener2 listener;
    private volatile boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    /** Request extras: with no server, they go nowhere. */
    public void setExtras(Map<String, String> extras) {
    }

    public void load() {
        final InMobiAdRequestStatus status = InMobiAdRequestStatus.next(feed);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status.getStatusCode() != InMobiAdRequestStatus.StatusCode.NO_ERROR) {
                    listener.onAdLoadFailed(InMobiInterstitial.this, status);
                    return;
                }
                ready = true;
                listener.onAdReceived(InMobiInterstitial.this);
                listener.onAdLoadSucceeded(InMobiInterstitial.this);
            }
        });
    }

    public void show() {
        final boolean shown = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    listener.onAdDisplayFailed(InMobiInterstitial.this);
                    return;
                }
                listener.onAdWillDisplay(InMobiInterstitial.this);
                listener.onAdDisplayed(InMobiInterstitial.this);
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }
}
