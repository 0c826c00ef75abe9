/*
 * Maps each AdEvent constant, by ordinal, to a small case number that LoadStrategyFactory switches
 * on: LAUNCH 1, RESUME 2, BACK 3, EXIT 4. The table is filled once when the class initializes. Any
 * constant not listed keeps 0, which falls to the switch's default branch.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

final class AdEventSwitchMap
{
    /**
     * Built by the static block's initMapping.
     */
    static int[] mapping = null;

    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/li;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/li;-><clinit>()V");
            initMapping();
            instance.stopMeasure("Liqzone/li;-><clinit>()V");
        } else {
            initMapping();
        }
    }

    /**
     * Sizes the array to the current enum so ordinals index it directly. Each store is guarded on
     * its own, so a constant missing at run time raises NoSuchFieldError and leaves only its own
     * slot at 0.
     */
    static void initMapping() {
        mapping = new int[AdEvent.values().length];
        try {
            mapping[AdEvent.LAUNCH.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            mapping[AdEvent.RESUME.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            mapping[AdEvent.BACK.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            mapping[AdEvent.EXIT.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
    }
}
