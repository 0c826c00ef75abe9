// Stand-in for the Google mobile ads SDK's view of a native app-install ad: its asset views (see NativeAdView).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        assets.put("headline", view);
    }

    public View getHeadlineView() {
        return assets.get("headline");
    }

    public void setBodyView(View view) {
        assets.put("body", view);
    }

    public View getBodyView() {
        return assets.get("body");
    }

    public void setCallToActionView(View view) {
        assets.put("callToAction", view);
    }

    public View getCallToActionView() {
        return assets.get("callToAction");
    }

    public void setIconView(View view) {
        assets.put("icon", view);
    }

    public View getIconView() {
        return assets.get("icon");
    }

    public void setPriceView(View view) {
        assets.put("price", view);
    }

    public View getPriceView() {
        return assets.get("price");
    }

    public void setStarRatingView(View view) {
        assets.put("starRating", view);
    }

    public View getStarRatingView() {
        return assets.get("starRating");
    }

    public void setStoreView(View view) {
        assets.put("store", view);
    }

    public View getStoreView() {
        return assets.get("store");
    }

    public void setImageView(View view) {
        assets.put("image", view);
    }

    public void setMediaView(MediaView view) {
        assets.put("media", view);
    }
}
