/*
 * Exception whose construction is timed by SafeDK. The public constructor fetches the stats
 * instance first. measuredMessage starts the measurement before the superclass constructor runs,
 * and stopMeasure runs after it. While the SDK is disabled, the caller's message is replaced by a
 * fixed notice.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class ResultException extends AdRequestException {

    private static final long serialVersionUID = -1981859349177343776L;

    public ResultException(String message) {
        // Arguments to this(...) are evaluated before any superclass constructor, which lets
        // executionStats run ahead of super.
        this(message, executionStats());
    }

    private ResultException(String message, StartTimeStats stats) {
        super(measuredMessage(message));
        // stopMeasure runs whether or not measuredMessage started a measurement.
        stats.stopMeasure("Liqzone/eo;-><init>(Ljava/lang/String;)V");
    }

    private static StartTimeStats executionStats() {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/eo;-><init>(Ljava/lang/String;)V");
        return StartTimeStats.getInstance();
    }

    // SafeDK replaces the message while the SDK is disabled
    private static String measuredMessage(String message) {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/eo;-><init>(Ljava/lang/String;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.WelreNex|Liqzone/eo;-><init>(Ljava/lang/String;)V")) {
            return "SafeDK: SDK com.WelreNex has been disabled";
        }
        return message;
    }

}
