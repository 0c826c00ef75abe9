package io.presage.ads;

import android.content.Context;

import io.presage.core.RequestContext;
import io.presage.utils.AdEventListener;

import org.json.JSONObject;

/** Loads the ads that are not web views: the legacy formats. */
public class AdLoader {
    public Ad create(Context context, RequestContext requestContext, JSONObject json, AdEventListener listener) {
        return new Ad(context, requestContext, json, listener);
    }
}
