// Stand-in for the Google mobile ads SDK's view of a native content ad: its asset views (see NativeAdView).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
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

    public void setAdvertiserView(View view) {
        assets.put("advertiser", view);
    }

    public View getAdvertiserView() {
        return assets.get("advertiser");
    }

    public void setImageView(View view) {
        assets.put("image", view);
    }

    public View getImageView() {
        return assets.get("image");
    }

    public void setLogoView(View view) {
        assets.put("logo", view);
    }

    public View getLogoView() {
        return assets.get("logo");
    }
}
