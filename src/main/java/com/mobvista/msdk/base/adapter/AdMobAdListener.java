package com.mobvista.msdk.base.adapter;

import com.google.android.gms.ads.AdListener;

/**
 * The AdListener of a GoogleAdMobAdapter's load: a failed load reaches the adapter's listener as
 * an error.
 */
public class AdMobAdListener extends AdListener {
    private final GoogleAdMobAdapter adapter;

    public AdMobAdListener(GoogleAdMobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (adapter.getListener() != null) {
            adapter.getListener().onError("admob load failed, error code: " + errorCode);
        }
    }
}
