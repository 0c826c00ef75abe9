/*
 * Exception whose construction is logged and timed; its message is null when measurement starts,
 * or a disabled-SDK notice otherwise.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class SdkDisabledException extends java.lang.Exception
{
    public SdkDisabledException()
    {
        // logExecution runs first, as this() argument, so logging happens before the superclass
        // constructor.
        this(logExecution());
    }

    private SdkDisabledException(StartTimeStats stats)
    {
        super(startMeasure());
        // Stops the measure only after super has taken the message.
        stats.stopMeasure("Liqzone/po;-><init>()V");
    }

    private static StartTimeStats logExecution()
    {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/po;-><init>()V");
        return StartTimeStats.getInstance();
    }

    // Starts measuring if the SDK is enabled; otherwise yields the message for a disabled SDK.
    private static String startMeasure()
    {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/po;-><init>()V");
        return DexBridge.startMeasureIfSDKEnabled("com.IQzone|Liqzone/po;-><init>()V") ? null : "SafeDK: SDK com.WelreNex has been disabled";
    }

}
