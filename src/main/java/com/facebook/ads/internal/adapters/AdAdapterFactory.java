/*
 * Keeps a registry of the g registrations from g.a() whose adapter class can be found and extends
 * the base class required for their placement type. It creates adapter instances from that
 * registry by identifier and placement type, and caches per-type identifier strings. The static
 * block fills both fields through initRegistrations only when the SDK check passes, so they stay
 * null otherwise.
 */
package com.facebook.ads.internal.adapters;

import com.facebook.ads.internal.k.aj;
import com.facebook.ads.internal.server.AdPlacementType;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdAdapterFactory {

    /**
     * Only registrations that passed the class check in initRegistrations are kept, and none are
     * added after it.
     */
    private static Set<g> registrations;
    /**
     * Lazy per-type cache for getPlacementIds. It is concurrent so that lookups and inserts from
     * different threads do not corrupt it.
     */
    private static Map<AdPlacementType, String> placementIdsByType;

    // The registry is only filled when the SDK is enabled.
    static {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/adapters/e;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.facebook.ads")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/adapters/e;-><clinit>()V");
            initRegistrations();
            instance.stopMeasure("Lcom/facebook/ads/internal/adapters/e;-><clinit>()V");
        }
    }

    public static AdAdapter createAdapter(f identifier, AdPlacementType placementType) {
        try {
            g registration = findRegistration(identifier, placementType);
            if (registration != null && registrations.contains(registration)) {
                // A registration may carry its class directly in i. When it does not, the class is
                // loaded by its name in j.
                Class<?> identifierAdapterClass = registration.i;
                if (identifierAdapterClass == null) {
                    identifierAdapterClass = Class.forName(registration.j);
                }
                // newInstance needs an accessible no-argument constructor. Any failure, including
                // a bad cast, is caught below, printed, and turned into a null result.
                return (AdAdapter) identifierAdapterClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is the result both when no registration matches and when creation fails.
        return null;
    }

    public static AdAdapter createAdapterForId(String identifier, AdPlacementType placementType) {
        f ai = f.a(identifier);
        return createAdapter(ai, placementType);
    }

    public static String getPlacementIds(AdPlacementType placementType) {
        // A cached value is returned as is. The cache is never cleared, which is fine because the
        // registry does not change after initRegistrations.
        if (placementIdsByType.containsKey(placementType)) {
            return placementIdsByType.get(placementType);
        }
        Set<String> placementIdSet = new HashSet<String>();
        for (g registration : registrations) {
            if (registration.l == placementType) {
                // The set drops duplicate identifier strings before they are combined with a comma
                // by aj.a.
                placementIdSet.add(registration.k.toString());
            }
        }
        String placementIds = aj.a(placementIdSet, ",");
        placementIdsByType.put(placementType, placementIds);
        return placementIds;
    }

    private static g findRegistration(f identifier, AdPlacementType placementType) {
        for (g registration : registrations) {
            // Identifiers are compared by reference. The first match in the set's iteration order
            // is returned.
            if (registration.k == identifier && registration.l == placementType) {
                return registration;
            }
        }
        return null;
    }

    static void initRegistrations() {
        registrations = new HashSet<g>();
        placementIdsByType = new ConcurrentHashMap<>();
        for (g adRegistration : g.a()) {
            Class<?> type = null;
            // The switch picks the base class each placement type requires. Any other type leaves
            // type null, and that registration is skipped.
            switch (adRegistration.l) {
                case BANNER:
                    type = BannerAdapter.class;
                    break;
                case INTERSTITIAL:
                    type = InterstitialAdapter.class;
                    break;
                case NATIVE:
                    type = y.class;
                    break;
                case INSTREAM:
                    type = t.class;
                    break;
                case REWARDED_VIDEO:
                    type = aa.class;
                    break;
            }
            if (type != null) {
                Class<?> adapterClass = adRegistration.i;
                if (adapterClass == null) {
                    try {
                        // A class that cannot be found is ignored. adapterClass stays null and the
                        // registration is dropped.
                        adapterClass = Class.forName(adRegistration.j);
                    } catch(ClassNotFoundException e) {}
                }
                // For example, a NATIVE registration whose class does not extend y is left out of
                // the registry.
                if (adapterClass != null && type.isAssignableFrom(adapterClass)) {
                    registrations.add(adRegistration);
                }
            }
        }
    }
}
