package com.mobvista.msdk.base.controller;

import android.content.Context;

/**
 * The SDK's state: the app's context, as the SDK's start gives it (init).
 */
public class SdkController {
    private static final SdkController instance = new SdkController();
    private Context context;

    public static SdkController getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The app's package, where the SDK's resources are; null before init. */
    public String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
