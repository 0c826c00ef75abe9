package com.facebook.ads.internal;

/**
 * The rewarded-video broadcasts of an ad placement: a(placementId) is the action for that placement.
 */
public enum i_2 {
    /** The video played to its end. */
    a("com.facebook.ads.internal.rewarded.completed"),
    /** The video failed. */
    d("com.facebook.ads.internal.rewarded.error"),
    /** The ad was clicked. */
    e("com.facebook.ads.internal.rewarded.ad_click"),
    /** The ad's impression was logged. */
    f("com.facebook.ads.internal.rewarded.impression_logged"),
    /** The ad's screen closed. */
    g("com.facebook.ads.internal.rewarded.closed"),
    /** The server refused the reward. */
    h("com.facebook.ads.internal.rewarded.reward_refused"),
    /** The server granted the reward. */
    i("com.facebook.ads.internal.rewarded.reward_granted");

    private final String action;

    i_2(String action) {
        this.action = action;
    }

    public String a(String placementId) {
        return action + ":" + placementId;
    }
}
