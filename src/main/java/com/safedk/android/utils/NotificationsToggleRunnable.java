package com.safedk.android.utils;

import android.widget.Toast;

import com.safedk.android.SafeDK;

/** Tells the user (a toast, on the main thread) that SafeDK blocked one kind of an SDK's output. */
public class NotificationsToggleRunnable implements Runnable {
    private final String sdkPackage;
    private final String kind;

    public NotificationsToggleRunnable(String sdkPackage, String kind) {
        this.sdkPackage = sdkPackage;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(SafeDK.getInstance().getApplicationContext(),
                "SafeDK blocked " + kind + " of " + SdksMapping.getSdkNameByPackage(sdkPackage), Toast.LENGTH_LONG).show();
    }
}
