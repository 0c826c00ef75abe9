package com.safedk.android.analytics.brandsafety.creatives.infos;

import android.app.Activity;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.ActivityLifecycleListener;

/**
 * One ad creative that a network's discovery found in an ad response. Its content hash (0 for
 * none) links it to the web view its markup is loaded into; the previous activity is the one
 * in the foreground when the ad arrived.
 */
public class Creative {
    private final String adId;
    private final String creativeId;
    private final BrandSafetyUtils.AdType adType;
    private final String clickUrl;
    private final int contentHash;
    private final String previousActivity;
    private String webViewId;

    public Creative(String adId, String creativeId, BrandSafetyUtils.AdType adType, String clickUrl, int contentHash) {
        this.adId = adId;
        this.creativeId = creativeId;
        this.adType = adType;
        this.clickUrl = clickUrl;
        this.contentHash = contentHash;
        Activity activity = ActivityLifecycleListener.getInstance().getForegroundActivity();
        previousActivity = activity == null ? null : BrandSafetyUtils.formatActivityName(activity.toString(), false);
    }

    public String getAdId() {
        return adId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public BrandSafetyUtils.AdType getAdType() {
        return adType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getContentHash() {
        return contentHash;
    }

    public String getPreviousActivity() {
        return previousActivity;
    }

    public String getWebViewId() {
        return webViewId;
    }

    public void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }

    /** A creative without an ad id cannot be found again, so it is not kept. */
    public boolean isIgnored() {
        return adId == null;
    }

    /** The raw ad response is reported when the creative has no id and the settings ask for it. */
    public boolean shouldReport() {
        return creativeId == null && SafeDK.getInstance().getRemoteConfig().isSendJsonWhenNoCreativeId();
    }

    @Override
    public String toString() {
        return adType + " creative " + creativeId + " of ad " + adId;
    }
}
