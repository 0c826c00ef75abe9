package com.safedk.android;

import android.content.Context;

import com.safedk.android.analytics.brandsafety.BannerHandler;
import com.safedk.android.analytics.brandsafety.BrandSafetyTracker;
import com.safedk.android.analytics.brandsafety.CreativeListener;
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

    // Brand safety. The tracker exists from first use once SafeDK has started, unless
    // the settings disable brand safety; it is also the banner and interstitial handler and the
    // creative listener. The server URL is a setting: reports and image uploads go there.
    private BrandSafetyTracker brandSafetyTracker;
    private String serverUrl = "http://127.0.0.1:8480";

    public synchronized BrandSafetyTracker getBrandSafetyTracker() {
        if (brandSafetyTracker == null && applicationContext != null && remoteConfig.isBrandSafetyEnabled()) {
            brandSafetyTracker = new BrandSafetyTracker();
        }
        return brandSafetyTracker;
    }

    public BannerHandler getBannerHandler() {
        return getBrandSafetyTracker();
    }

    public CreativeListener getInterstitialHandler() {
        return getBrandSafetyTracker();
    }

    public CreativeListener getCreativeListener() {
        return getBrandSafetyTracker();
    }

    public int getMaxImagesToUpload() {
        return remoteConfig.getMaxImagesToUpload();
    }

    public boolean isCreativeReportingEnabled() {
        return remoteConfig.isBrandSafetyEnabled();
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getAppId() {
        return applicationContext == null ? null : applicationContext.getPackageName();
    }

    public String getUserId() {
        return deviceData == null ? null : deviceData.getDeviceId();
    }
}
