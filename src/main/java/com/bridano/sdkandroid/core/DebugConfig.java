package com.bridano.sdkandroid.core;

/**
 * Debug settings; Gson fills the mode. NetworkUtils.isOfflineMode checks it.
 */
public class DebugConfig {

    private String mode;

    public String getMode() {
        return mode;
    }
}
