package io.presage.listeners;

/** The host's callbacks for a rewarded ad. */
public interface RewardedAdCallback extends AdCallback {
    void onAdRewarded();
}
