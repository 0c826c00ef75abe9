package com.safedk.android.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * One SDK's toggles from the remote configuration, such as {"master":true,"network":false}.
 * "master" turns the whole SDK on or off; the others (network, files, camera, location,
 * threads, notifications) one resource each. A toggle that is not given is on.
 */
public class SdkToggles {
    private static final String MASTER = "master";

    private final JSONObject toggles = new JSONObject();

    public SdkToggles(JSONObject togglesJson) {
        overrideToggles(togglesJson);
    }

    /** Each toggle that the object gives replaces the current value. */
    public void overrideToggles(JSONObject togglesJson) {
        try {
            for (Iterator<String> names = togglesJson.keys(); names.hasNext(); ) {
                String name = names.next();
                toggles.put(name, togglesJson.optBoolean(name, true));
            }
        } catch (JSONException e) {
            // a name that JSONObject refuses is skipped
        }
    }

    public boolean isEnabled(String toggle) {
        return toggles.optBoolean(toggle, true);
    }

    public boolean isFullyEnabled() {
        return getBlockedToggles(false).length() == 0;
    }

    public boolean areNotificationsEnabled() {
        return isEnabled(MASTER) && isEnabled("notifications");
    }

    /**
     * The names of the toggles that are off. With masterOnly, a blocked master stands alone for
     * them all, since it blocks the whole SDK.
     */
    public JSONArray getBlockedToggles(boolean masterOnly) {
        JSONArray blocked = new JSONArray();
        if (masterOnly && !isEnabled(MASTER)) {
            return blocked.put(MASTER);
        }
        for (Iterator<String> names = toggles.keys(); names.hasNext(); ) {
            String name = names.next();
            if (!isEnabled(name)) {
                blocked.put(name);
            }
        }
        return blocked;
    }
}
