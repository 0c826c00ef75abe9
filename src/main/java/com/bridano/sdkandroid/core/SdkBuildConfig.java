package com.bridano.sdkandroid.core;

/**
 * Compile-time flags and general metadata generated at build time.
 */
public final class SdkBuildConfig {

    /** Path of the package where this class was built */
    public final static String packageName = "com.bridano.sdkandroid.core";

    /** The name of the build type */
    public static final String buildType = "release";

    /** True if the code was built in "debug" mode */
    public static final boolean isDebug = false;

    /** The targeted environment for the SDK */
    public static final String environment = "production";

    /** True if logs are enabled */
    public static final boolean enableLogs = false;

    /** A name for the SDK build */
    public static final String versionName = "1.3.8";

    /** A code for the SDK build */
    public static final int versionCode = 20;

}
