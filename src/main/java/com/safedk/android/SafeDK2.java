package com.safedk.android;

import android.content.Context;

import com.safedk.android.internal.SdkToggles;

import org.json.JSONObject;

/** The same instance as SafeDK.getInstance(), seen through the members its callers read. */
public class SafeDK2 extends SafeDK {

    SafeDK2() {}

    public static SafeDK2 getInstance() {
        return (SafeDK2) SafeDK.getInstance();
    }

    /** The SDK's toggles from the remote configuration; all on for an SDK it does not name. */
    public SdkToggles getSdkConfig(String sdkPackage) {
        SdkToggles toggles = getRemoteConfig().getSdkToggles().get(sdkPackage);
        return toggles != null ? toggles : new SdkToggles(new JSONObject());
    }

    /** The blocked-notifications prompt is a debugging aid, shown when debug messages are on. */
    public boolean isShowNotificationPrompt() {
        return getRemoteConfig().isShowDebugMsgs();
    }

    public Context getContext() {
        return getApplicationContext();
    }
}
