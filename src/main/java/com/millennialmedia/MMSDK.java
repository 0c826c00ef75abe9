package com.millennialmedia;

import android.app.Application;

import com.millennialmedia.internal.Handshake;
import com.millennialmedia.internal.UserPrivacy;
import com.millennialmedia.internal.VolumeChangeManager;
import com.millennialmedia.internal.utils.EnvironmentUtils;

/**
 * The SDK's entry point: the app initializes it once with its Application; the SDK then watches the
 * app's activities for the volume service, asks its server for the handshake (its
 * configuration) and starts the geo IP check. The job services do their work only after this.
 */
public class MMSDK {
    private static volatile boolean initialized;

    public static void initialize(Application application) {
        EnvironmentUtils.init(application);
        VolumeChangeManager.initialize(application);
        initialized = true;
        Handshake.request(true);
        UserPrivacy.geoIpCheck(true);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
