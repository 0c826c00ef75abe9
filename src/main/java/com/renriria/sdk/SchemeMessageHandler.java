/*
 * Maps message type names to callbacks without regard to case. Both register and lookup lowercase
 * the key, so "Reward" and "reward" reach the same entry.
 */
package com.renriria.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SchemeMessageHandler {

    Map<String, Callback> handlers = new HashMap<>();

    SchemeMessageHandler() {

    }

    /**
     * An empty type or a null callback is ignored. Registering an existing type again replaces its
     * callback.
     */
    void register(String type, Callback callback) {
        if (!TextUtils.isEmpty(type) && callback != null)
            handlers.put(type.toLowerCase(), callback);

    }

    /**
     * Returns null for an empty type or an unregistered one.
     */
    Callback lookup(String type) {
        return TextUtils.isEmpty(type) ? null : handlers.get(type.toLowerCase());
    }
}
