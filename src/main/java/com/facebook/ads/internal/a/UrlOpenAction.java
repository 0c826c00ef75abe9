/*
 * Opens the URL held in the link query parameter of a stored URI. b() first passes the stored
 * parameter map to the inherited a(Map), then parses the link and hands it to h.a along with a new
 * ak and the inherited a_4 and c fields. Any exception from parsing or opening is logged under TAG
 * instead of being thrown.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.k.ak;
import com.facebook.ads.internal.k.h;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

class UrlOpenAction extends a {

    private static String TAG;
    private final Uri uri;
    private final Map<String, String> params;

    // The tag is only set when the SDK is enabled.
    static {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/a/d;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.facebook.ads")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/a/d;-><clinit>()V");
            initTag();
            instance.stopMeasure("Lcom/facebook/ads/internal/a/d;-><clinit>()V");
        }
    }

    UrlOpenAction(
            Context context,
            com.facebook.ads.internal.h.f eventDispatcher,
            String placementId,
            Uri uri,
            Map<String, String> params) {
        super(context, eventDispatcher, placementId);
        this.uri = uri;
        this.params = params;
    }

    static void initTag() {
        TAG = UrlOpenAction.class.getSimpleName();
    }

    @Override
    public com.facebook.ads.internal.k.b.a a() {
        // Returns constant b, where LinkRequestAction returns null.
        return com.facebook.ads.internal.k.b.a.b;
    }

    @Override
    public void b() {
        // This runs before the open attempt, so it still happens when opening the link fails.
        a(this.params);

        try {
            h.a(new ak(), a_4, Uri.parse(uri.getQueryParameter("link")), c);
        } catch (Exception exception) {
            // The log message holds the whole stored URI, not only the link parameter.
            Log.d(TAG, "Failed to open link url: " + uri.toString(), exception);
        }
    }
}
