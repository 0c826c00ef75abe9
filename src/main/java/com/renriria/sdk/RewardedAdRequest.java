/*
 * Interstitial request set to the rewarded ad type. grantReward forwards to notifyRewardEarned,
 * which calls shouldRewardUser only when the stored listener implements RewardedAdRequestListener,
 * so other listeners get no reward callback.
 */
package com.renriria.sdk;

import android.content.Context;

public class RewardedAdRequest extends InterstitialAdRequest {

    RewardedAdRequest(Context context, String adUnitID, RewardedAdRequestListener listener) {
        super(context, adUnitID, listener);
        this.adType = AdType.REWARDED;
    }

    void notifyRewardEarned() {
        AdZoneLogger.sharedLogger().debug("RewardedAdRequest", "Reward notified from creative, notifying Publisher ..");
        if (adRequestListener != null && adRequestListener instanceof RewardedAdRequestListener) {
            ((RewardedAdRequestListener) adRequestListener).shouldRewardUser();
        }
    }

    /** Called by FractionalHandler for the creative's fm://shouldrewarduser. */
    void grantReward() {
        notifyRewardEarned();
    }
}
