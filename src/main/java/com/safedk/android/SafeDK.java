package com.safedk.android;

import android.content.Context;

import com.safedk.android.internal.DeviceData;
import com.safedk.android.internal.RemoteConfig;

/**
 * SafeDK's one instance (a SafeDK2, which adds the members the brand-safety and notification
 * parts read). It exists from first use; a_2.a gives it the application context at start.
 */
public class SafeDK {
    private static SafeDK2 instance;

    private final RemoteConfig remoteConfig = new RemoteConfig();
    private Context applicationContext;
    private DeviceData deviceData;

    SafeDK() {}

    public static synchronized SafeDK getInstance() {
        if (instance == null) {
            instance = new SafeDK2();
        }
        return instance;
    }

    void setApplicationContext(Context context) {
        applicationContext = context;
        deviceData = new DeviceData(context);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public DeviceData getDeviceData() {
        return deviceData;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}
