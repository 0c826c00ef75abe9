package com.safedk.android.analytics.brandsafety;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BrandSafetyUtils {
    /** Activity class names that the remote configuration says show interstitials, or do not. */
    private static final Set<String> interstitialActivities = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Set<String> nonInterstitialActivities = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static void addInterstitialActivity(String activityName) {
        interstitialActivities.add(activityName);
    }

    public static void addNonInterstitialActivity(String activityName) {
        nonInterstitialActivities.add(activityName);
    }
}
