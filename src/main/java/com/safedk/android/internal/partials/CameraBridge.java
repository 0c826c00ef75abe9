package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.safedk.android.SafeDK2;
import com.safedk.android.internal.SdkToggles;
import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * The camera gate of each SDK. Only intents that open the camera are gated; a denied one is not
 * started, and every other intent starts as the SDK asked.
 */
public class CameraBridge {
    private static final List<String> CAMERA_ACTIONS = Arrays.asList(MediaStore.ACTION_IMAGE_CAPTURE,
            MediaStore.ACTION_IMAGE_CAPTURE_SECURE, MediaStore.ACTION_VIDEO_CAPTURE,
            MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE,
            MediaStore.INTENT_ACTION_VIDEO_CAMERA);

    public static boolean isCameraEnabled(String sdkPackage) {
        SdkToggles toggles = SafeDK2.getInstance().getSdkConfig(sdkPackage);
        boolean enabled = toggles.isEnabled("master") && toggles.isEnabled("camera");
        if (!enabled) {
            Logger.d("SafeDKCamera", "Partial-Camera> blocked for " + sdkPackage);
        }
        return enabled;
    }

    public static boolean isIntentCameraAction(Intent intent) {
        return intent != null && CAMERA_ACTIONS.contains(intent.getAction());
    }

    /** Whether the SDK may start this intent. */
    static boolean mayStart(String sdkPackage, Intent intent) {
        return !isIntentCameraAction(intent) || isCameraEnabled(sdkPackage);
    }

    static void activityStartActivity(String sdkPackage, Context context, Intent intent) {
        if (mayStart(sdkPackage, intent)) {
            context.startActivity(intent);
        }
    }
}
