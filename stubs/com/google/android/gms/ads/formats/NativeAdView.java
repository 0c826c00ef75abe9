// Stand-in for the Google mobile ads SDK's NativeAdView: the app registers the views that show the ad's
// assets, then setNativeAd binds the ad, after which a tap on any of them is the ad's click.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class NativeAdView extends FrameLayout {
    final Map<String, View> assets = new HashMap<String, View>();

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(final NativeAd ad) {
        for (View asset : assets.values()) {
            if (asset != null) {
                asset.setOnClickListener(v -> ad.click());
            }
        }
    }
}
