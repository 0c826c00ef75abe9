/*
 * Reads the priority and type query parameters of a stored URI and passes them, with the stored
 * parameter map and the inherited field c, to the object that g.a returns for the inherited a_4
 * field. The static block calls initTag only when the SDK check passes, so TAG stays null
 * otherwise.
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.ads.internal.h.g;
import com.facebook.ads.internal.h.h;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

class LinkRequestAction extends a {

    private static String TAG;
    private final Uri uri;
    private final Map<String, String> params;

    // The tag is only set when the SDK is enabled.
    static {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/a/e;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.facebook.ads")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/a/e;-><clinit>()V");
            initTag();
            instance.stopMeasure("Lcom/facebook/ads/internal/a/e;-><clinit>()V");
        }
    }

    LinkRequestAction(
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
        TAG = LinkRequestAction.class.getSimpleName();
    }

    @Override
    public com.facebook.ads.internal.k.b.a a() {
        // This action has no value of this type to report, so it returns null.
        return null;
    }

    @Override
    public void b() {
        com.facebook.ads.internal.h.f eventDispatcher = g.a(a_4);
        // h.a is the fallback, kept when the priority parameter is missing, empty, non-numeric or
        // out of range.
        h priorityLevel = h.a;
        String priorityParam = uri.getQueryParameter("priority");
        if (!TextUtils.isEmpty(priorityParam)) {
            try {
                // The number is used as an index into h's constants, so "1" picks the second
                // constant. "-1", an index past the end or "abc" throws, and the catch keeps the
                // default.
                priorityLevel = h.values()[Integer.valueOf(priorityParam)];
            } catch (Exception ex) {
                // Do nothing
            }
        }
        // The type parameter is passed on as read and is null when the URI lacks it.
        eventDispatcher.a(c, this.params, uri.getQueryParameter("type"), priorityLevel);
    }
}
