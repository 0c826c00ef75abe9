package com.chartboost.sdk.Libraries;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds JSON objects from key/value pairs. */
public class e {
    public static a a(String key, Object value) {
        return new a(key, value);
    }

    public static JSONObject a(a... pairs) {
        JSONObject object = new JSONObject();
        for (a pair : pairs) {
            try {
                object.put(pair.a, pair.b);
            } catch (JSONException ex) {
                CBLogging.d("CBJSON", "cannot put " + pair.a, ex);
            }
        }
        return object;
    }

    public static class a {
        final String a;
        final Object b;

        a(String key, Object value) {
            this.a = key;
            this.b = value;
        }
    }
}
