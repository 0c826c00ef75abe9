package com.safedk.android.internal;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * This device as the remote configuration sees it. A criteria object, such as
 * {"model":["Pixel 5"],"osVersion":34,"toggles":{...}}, matches when every key other than
 * "toggles" names a device property whose value it gives (one value, or an array of them).
 */
public class DeviceData {
    private final String deviceId;
    private final JSONObject properties = new JSONObject();

    public DeviceData(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            properties.put("deviceId", deviceId);
            properties.put("model", Build.MODEL);
            properties.put("manufacturer", Build.MANUFACTURER);
            properties.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        } catch (Exception e) {
            // the properties stay unset
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean matchesCriteria(String sdkName, JSONObject criteria) {
        for (Iterator<String> keys = criteria.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("toggles")) {
                continue;
            }
            String value = properties.optString(key, null);
            JSONArray wanted = criteria.optJSONArray(key);
            boolean matched = false;
            if (wanted == null) {
                matched = criteria.optString(key).equals(value);
            } else {
                for (int i = 0; i < wanted.length() && !matched; i++) {
                    matched = wanted.optString(i).equals(value);
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }
}
