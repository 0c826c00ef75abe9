/*
 * Maps RewardController.RewardType ordinals to case numbers 1 to 3 in an int array sized to the
 * enum, filled from the static initializer with the work timed by StartTimeStats. A reward type's
 * ordinal() is the index, and constants other than the three listed read as 0.
 */
package io.presage.ads.controller;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

class RewardTypeOrdinalMap {
    static int[] ordinalMap = null;

    static {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/ads/do/BenimaruNikaido$2;-><clinit>()V");
        // The map is only filled while the SDK is enabled; otherwise it stays null.
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/ads/do/BenimaruNikaido$2;-><clinit>()V");
            initOrdinalMap();
            instance.stopMeasure("Lio/presage/ads/do/BenimaruNikaido$2;-><clinit>()V");
        }
    }

    static void initOrdinalMap() {
        ordinalMap = new int[RewardController.RewardType.values().length];
        try {
            // A NoSuchFieldError is caught per constant, so one missing type leaves its slot unset
            // without stopping the later assignments; with THIRD absent, FIRST and SECOND still
            // map to 1 and 2.
            ordinalMap[RewardController.RewardType.FIRST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[RewardController.RewardType.SECOND.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            ordinalMap[RewardController.RewardType.THIRD.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
