package com.bridano.sdkandroid.core;

import android.content.Context;

import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

/**
 * The SDK's concrete class: init starts its session (with the developer's callback, if given);
 * MediaDownloadService reads its context and configuration.
 */
public class BridanoSdk extends BridaNoBase {

    /** The SDK's settings. */
    public static class Configuration {

        /** Downloaded media are checked against the campaign's checksum. */
        public boolean isChecksumVerificationEnabled() {
            return true;
        }
    }

    private static BridanoSdk instance;
    public final SdkSession sessionInfo = SdkSession.getInstance();
    private final Configuration configuration = new Configuration();

    private BridanoSdk() {
    }

    public static synchronized BridanoSdk getInstance() {
        if (instance == null) {
            instance = new BridanoSdk();
        }
        return instance;
    }

    @Override
    public void init(Context parentContext, String appId) {
        sessionInfo.start(parentContext, appId);
    }

    @Override
    public void init(Context parentContext, String appId, BridaNoCallBack bridaNoCallBack) {
        init(parentContext, appId);
        sessionInfo.setCallBack(bridaNoCallBack);
    }

    public Context getContext() {
        return sessionInfo.getContext();
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
