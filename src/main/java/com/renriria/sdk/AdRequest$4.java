/*
 * Two int tables, indexed by enum ordinal, turn AdType and AdZoneAdRequestState values into case
 * numbers counted from 1, so a switch on either enum can branch on a plain int. The static
 * initializer fills both tables through initSwitchMaps only when the SDK check passes, timing the
 * work with StartTimeStats; otherwise both fields stay null.
 */
package com.renriria.sdk;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

// Ordinal lookup tables for switches over AdType and AdZoneAdRequestState.
class AdRequest$4 {
    static int[] requestStateSwitchMap;
    static int[] adTypeSwitchMap;

    static {
        Logger.d("AdVendor|SafeDK: Execution> Lcom/renriria/sdk/AdRequest$4;-><clinit>()V");
        // initSwitchMaps runs only inside this branch, so when the check is false neither table is
        // allocated.
        if (DexBridge.isSDKEnabled("com.renriria.sdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.renriria.sdk", "Lcom/renriria/sdk/AdRequest$4;-><clinit>()V");
            initSwitchMaps();
            instance.stopMeasure("Lcom/renriria/sdk/AdRequest$4;-><clinit>()V");
        }
    }

    /**
     * After this runs, table[value.ordinal()] gives the case number, for example INTERSTITIAL
     * gives 2 and SHOWN gives 5. A slot that no assignment reaches keeps the array default of 0.
     */
    static void initSwitchMaps() {
        // Sized from values().length so each ordinal the enum has at runtime gets a slot.
        adTypeSwitchMap = new int[AdRequest.AdType.values().length];
        try {
            // Each assignment sits in its own try, so a constant missing at runtime
            // (NoSuchFieldError) leaves only its own slot at 0 and the later assignments still
            // run.
            adTypeSwitchMap[AdRequest.AdType.UNDEFINED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            adTypeSwitchMap[AdRequest.AdType.INTERSTITIAL.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            adTypeSwitchMap[AdRequest.AdType.REWARDED.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            adTypeSwitchMap[AdRequest.AdType.BANNER.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            adTypeSwitchMap[AdRequest.AdType.MRECT.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            adTypeSwitchMap[AdRequest.AdType.LEADERBOARD.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            adTypeSwitchMap[AdRequest.AdType.SKYSCRAPER.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        requestStateSwitchMap = new int[AdRequest.AdZoneAdRequestState.values().length];
        try {
            requestStateSwitchMap[AdRequest.AdZoneAdRequestState.READYTOSHOW.ordinal()] = 1;
        } catch (NoSuchFieldError e8) {
        }
        try {
            requestStateSwitchMap[AdRequest.AdZoneAdRequestState.DEFAULT.ordinal()] = 2;
        } catch (NoSuchFieldError e9) {
        }
        try {
            requestStateSwitchMap[AdRequest.AdZoneAdRequestState.LOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e10) {
        }
        try {
            requestStateSwitchMap[AdRequest.AdZoneAdRequestState.FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e11) {
        }
        try {
            requestStateSwitchMap[AdRequest.AdZoneAdRequestState.SHOWN.ordinal()] = 5;
        } catch (NoSuchFieldError e12) {
        }
    }
}
