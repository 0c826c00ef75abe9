/*
 * Builds a lookup table from ActionController.Action ordinals to case numbers 1, 2 and 3, filled
 * by the static initializer and timed through StartTimeStats. Callers index ordinalMap with an
 * action's ordinal(); any constant not listed keeps the array default 0.
 */
package io.presage.ads.controller;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

class ActionOrdinalMap {
    static int[] ordinalMap = null;

    static {
        Logger.d("Ogury|SafeDK: Execution> Lio/presage/ads/do/GoroDaimon$2;-><clinit>()V");
        // The map is only filled while the SDK is enabled; otherwise it stays null.
        if (DexBridge.isSDKEnabled("io.presage")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("io.presage", "Lio/presage/ads/do/GoroDaimon$2;-><clinit>()V");
            initOrdinalMap();
            instance.stopMeasure("Lio/presage/ads/do/GoroDaimon$2;-><clinit>()V");
        }
    }

    static void initOrdinalMap() {
        ordinalMap = new int[ActionController.Action.values().length];
        try {
            // Each assignment has its own try, so a NoSuchFieldError for one constant skips only
            // that entry; if SECOND were absent, FIRST and THIRD would still get 1 and 3.
            ordinalMap[ActionController.Action.FIRST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[ActionController.Action.SECOND.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            ordinalMap[ActionController.Action.THIRD.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
