// Stand-in for the Google mobile ads SDK's rewarded-video instance (MobileAds.getRewardedVideoAdInstance).
// A load takes a RewardItem from MobileAds.feed, else fails with no fill; show() plays the video through:
// opened, started, rewarded, closed.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class RewardedVideoAdImpl implements RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private RewardItem reward;

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        MobileAds.onMainThread(() -> {
            reward = (RewardItem) MobileAds.take(RewardItem.class);
            if (listener == null) {
                return;
            }
            if (reward != null) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    @Override
    public void show() {
        final RewardItem shown = reward;
        reward = null;
        if (shown == null || listener == null) {
            return;
        }
        MobileAds.onMainThread(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(shown);
            listener.onRewardedVideoAdClosed();
        });
    }

    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void destroy(Context context) {
        listener = null;
        reward = null;
    }
}
