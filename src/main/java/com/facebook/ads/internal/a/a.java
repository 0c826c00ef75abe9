package com.facebook.ads.internal.a;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.internal.h.f;

import java.util.Map;

/**
 * An action that a click on an ad's link runs, for the ad with client token c.
 */
public abstract class a {
    protected final Context a_4;
    protected final f b;
    protected final String c;

    public a(Context context, f eventDispatcher, String clientToken) {
        this.a_4 = context;
        this.b = eventDispatcher;
        this.c = clientToken;
    }

    /** What the action's timing record measures, or null where it keeps none. */
    public abstract com.facebook.ads.internal.k.b.a a();

    /** Runs the action. */
    public abstract void b();

    /** Reports the click, with its params, for the ad. */
    protected void a(Map<String, String> params) {
        if (!TextUtils.isEmpty(c)) {
            b.b(c, params);
        }
    }
}
