/*
 * Checked exception that AdRequester.load throws when there is no ad type to try. Its construction
 * is wrapped in SafeDK start-time measuring, and the message is replaced by a fixed one when the
 * SDK is reported disabled.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class AdLoadException extends Exception
{
    public AdLoadException(final String s) {
        // beginMeasure runs as an argument before the superclass constructor, so the stats
        // instance is ready for stopMeasure once super returns.
        this(s, beginMeasure());
    }

    private AdLoadException(final String s, final StartTimeStats stats) {
        super(messageIfEnabled(s));
        stats.stopMeasure("Liqzone/lf;-><init>(Ljava/lang/String;)V");
    }

    private static StartTimeStats beginMeasure() {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/lf;-><init>(Ljava/lang/String;)V");
        return StartTimeStats.getInstance();
    }

    // Uses a fixed message when SafeDK reports the SDK as disabled.
    private static String messageIfEnabled(final String s) {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/lf;-><init>(Ljava/lang/String;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.WelreNex|Liqzone/lf;-><init>(Ljava/lang/String;)V")) {
            return "SafeDK: SDK com.WelreNex has been disabled";
        }
        return s;
    }
}
