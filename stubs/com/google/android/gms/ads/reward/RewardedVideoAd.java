// Stand-in for the Google mobile ads SDK's RewardedVideoAd (MobileAds.getRewardedVideoAdInstance).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    void show();
}
