package com.draratix.android.sdk.utility;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * baseUrl stays null, and getBaseUrl returns null, unless the static block ran
 * initializeStaticFields. It does so only when DexBridge.isSDKEnabled is true for "com.draratix".
 */
public class DraraTixProperties {

    /**
     * Compile-time constants are inlined into callers, so a change here takes effect only in
     * classes compiled against it.
     */
    public static final boolean isRunningUnitTests = false;
    public static final boolean isRunningAndroidTest = false;

    private static String baseUrl;
    static {
        Logger.d( "DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/utility/DraraTixProperties;-><clinit>()V" );
        if ( DexBridge.isSDKEnabled( "com.draratix" ) ) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure( "com.draratix", "Lcom/draratix/android/sdk/utility/DraraTixProperties;-><clinit>()V" );
            initializeStaticFields();
            instance.stopMeasure( "Lcom/draratix/android/sdk/utility/DraraTixProperties;-><clinit>()V" );
        }
    }

    static void initializeStaticFields() {
        baseUrl = "https://marketplace.sdk.example/";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The offer server's base URL, ending in '/': the app's setting for where offers come from.
     */
    public static void setBaseUrl( String url ) {
        baseUrl = url;
    }

    /**
     * Overriding the base url is not supported in this build; always throws.
     */
    public static void setApiBaseUrlForTest( String baseUrl ) {
        throw new IllegalStateException( "Cannot change base url in release mode!" );
    }

    public static final boolean debug = false;
    public static final String version = "100";
}
