package com.mopub.mobileads.bridano;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.mopub.mobileads.bridano";
    public static final String BUILD_TYPE = "debug";
    public static boolean DEBUG;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

    // Runs the initializer only when the SDK is enabled, measuring its start time.
    static {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/mobileads/bridano/BuildConfig;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.mopub")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mopub", "Lcom/mopub/mobileads/bridano/BuildConfig;-><clinit>()V");
            safedk_BuildConfig_clinit_6a87d0862ad1687403268a51d8688746();
            instance.stopMeasure("Lcom/mopub/mobileads/bridano/BuildConfig;-><clinit>()V");
        }
    }

    static void safedk_BuildConfig_clinit_6a87d0862ad1687403268a51d8688746() {
        DEBUG = Boolean.parseBoolean("true");
    }
}
