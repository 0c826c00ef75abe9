// Stand-in for the Google mobile ads SDK's InterstitialAd. A load takes a creative (a String) from
// MobileAds.feed and reports onAdLoaded, else onAdFailedToLoad(no fill). show() of a loaded ad opens it and,
// having no screen to show, closes it again (onAdOpened, onAdClosed); without one it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class InterstitialAd {
    private AdListener listener;
    private Object creative;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** An interstitial gives no reward: its rewarded-video listener hears nothing. */
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void loadAd(AdRequest request) {
        MobileAds.onMainThread(() -> {
            creative = MobileAds.take(String.class);
            if (listener == null) {
                return;
            }
            if (creative != null) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (creative == null || listener == null) {
            return;
        }
        creative = null;
        MobileAds.onMainThread(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
