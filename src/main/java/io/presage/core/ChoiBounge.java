package io.presage.core;

import android.content.Context;

import org.json.JSONObject;

/** The request context under the names that HeavyD uses. */
public class ChoiBounge extends Session {
    public ChoiBounge(Context context) {
        super(context);
    }

    public RequestInfo getAdvertData() {
        return getRequestInfo();
    }

    public void setConfiguration(JSONObject config) {
        configure(config);
    }

    public String getUrl(String name) {
        return getEndpoint(name);
    }
}
