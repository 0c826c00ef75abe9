// Stand-in for InMobi's banner (an ad network's SDK that no registry serves); only the members the app
// calls. It contacts no server: a load or request answers no fill unless a test has fed a status into
// feed (NO_ERROR: an ad, another code: that failure). The banner draws nothing; it takes the slot's
// size. Callbacks arrive on the main looper.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class InMobiBanner extends FrameLayout {
    public static final Queue<InMobiAdRequestStatus> feed = new ConcurrentLinkedQueue<>();

    private BannerAdListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public static void requestAd(final Context context, final InMobiAdRequest request,
            final BannerAdRequestListener listener) {
        final InMobiAdRequestStatus status = InMobiAdRequestStatus.next(feed);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InMobiBanner banner = null;
                if (status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_ERROR) {
                    banner = new InMobiBanner(context, request.placementId);
                    banner.setBannerSize(request.width, request.height);
                }
                listener.onAdRequestCompleted(status, banner);
            }
        });
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** Request extras: with no server, they go nowhere. */
    public void setExtras(Map<String, String> extras) {
    }

    /** The stand-in never refreshes a banner, whatever this says. */
    public void setEnableAutoRefresh(boolean enabled) {
    }

    /** The size in dp, as the SDK takes it. */
    public void setBannerSize(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(width * density));
        setMinimumHeight(Math.round(height * density));
    }

    public void load() {
        final InMobiAdRequestStatus status = InMobiAdRequestStatus.next(feed);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_ERROR) {
                    listener.onAdLoadSucceeded(InMobiBanner.this);
                } else {
                    listener.onAdLoadFailed(InMobiBanner.this, status);
                }
            }
        });
    }

    public interface BannerAdRequestListener {
        void onAdRequestCompleted(InMobiAdRequestStatus status, InMobiBanner banner);
    }

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }
}
