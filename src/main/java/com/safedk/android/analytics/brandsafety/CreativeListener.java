package com.safedk.android.analytics.brandsafety;

import com.safedk.android.analytics.brandsafety.creatives.infos.Creative;

import java.util.Set;

/** Receives the interstitial creatives once their ad is read; the interstitials' upload handler. */
public interface CreativeListener extends UploadHandler {
    void onCreativeReady(Creative creative);

    Set<String> getInterstitialHashes();
}
