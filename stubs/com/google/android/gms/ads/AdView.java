// Stand-in for the Google mobile ads SDK's banner view. A load takes a creative (a String) from
// MobileAds.feed and reports onAdLoaded, else onAdFailedToLoad(no fill); it draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        MobileAds.onMainThread(() -> {
            Object creative = MobileAds.take(String.class);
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

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
