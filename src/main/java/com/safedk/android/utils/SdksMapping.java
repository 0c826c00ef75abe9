package com.safedk.android.utils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The SDKs' package keys and their display names. */
public class SdksMapping {
    private static final Map<String, String> names = new LinkedHashMap<>();

    static {
        names.put("com.WelreNex", "WelreNex");
        names.put("com.chartboost", "Chartboost");
        names.put("com.crashlytics", "Crashlytics");
        names.put("com.draratix", "DraraTix");
        names.put("com.facebook.ads", "FacebookAudienceNetwork");
        names.put("com.google.ads", "GoogleMobileAdsAdMob");
        names.put("com.google.android.gms.gcm", "GoogleCloudMessaging");
        names.put("com.inmobi", "inMobi");
        names.put("com.jirbo.adcolony", "AdColony");
        names.put("com.millennialmedia", "MillennialMedia");
        names.put("com.mobvista", "Mobvista");
        names.put("com.mopub", "MoPub");
        names.put("com.renriria.sdk", "RenriRia");
        names.put("com.vungle", "Vungle");
        names.put("io.presage", "Ogury");
        names.put("com.android.volley", "Volley");
    }

    /** The display name, or the key itself when it is unknown. */
    public static String getSdkNameByPackage(String sdkPackage) {
        String name = names.get(sdkPackage);
        return name != null ? name : sdkPackage;
    }

    /** The key of the SDK a class belongs to (package prefix, any case), or null. */
    public static String getSdkPackageByClass(String className) {
        String lower = className.toLowerCase(Locale.ROOT);
        for (String sdkPackage : names.keySet()) {
            if (lower.startsWith(sdkPackage.toLowerCase(Locale.ROOT) + ".")) {
                return sdkPackage;
            }
        }
        return null;
    }
}
