/*
 * Runs one ad type's load on a shared executor and lets a poller read the outcome without
 * blocking. The constructor starts a stopwatch, picks a timeout from the type's parsed settings
 * and submits an AdLoadAttemptRunnable, which writes the volatile result field. getResult reports
 * that result, or null while it is still pending, or a FailedAdResult once the timeout has passed
 * with nothing written. cancel interrupts the submitted task.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.LoggerFactory;

public class AdLoadAttempt {
    static org.slf4j.Logger logger = null;
    private final StopWatch stopWatch;
    private final Map<String, String> settings;
    /**
     * Written by AdLoadAttemptRunnable on a pool thread and read by the polling thread, so it is
     * volatile. Null means the load is still running.
     */
    volatile AdResult result;
    private final Future<?> future;
    private final long timeout;
    
    public final void cancel() {
        this.future.cancel(true);
    }
    
    /**
     * Example with a 2500 ms timeout: a read at 1200 ms with no result gives null, and a read at
     * 2600 ms gives a new FailedAdResult. A result that arrived in time is returned whatever the
     * elapsed time.
     */
    public final AdResult getResult() {
        Label_0038: {
            if (this.result != null || !(this.stopWatch.getTime() > this.timeout)) {
                break Label_0038;
            }
            final FailedAdResult failedAdResult = new FailedAdResult();
            return failedAdResult;
        }
        return this.result;
    }
    
    public AdLoadAttempt(AdContext2 appServices, AdConfig2 adConfig, Cache2<AdConfig2, AdProviderFactory> cache, Map<String, String> params, ExecutorService service) {
        this.settings = HighlanderAdProvider.parseParams(adConfig.getName());
        (this.stopWatch = new StopWatch()).start();
        String os = appServices.getBundleId();
        int intValue;
        // The version is parsed as an integer only when the reported value equals android,
        // ignoring case. Otherwise, or when the version is null or not a number, intValue is -1
        // and the general timeout applies.
        if ((os != null) && (os.equalsIgnoreCase("android"))) {
            final String osVersion = appServices.getOsVersion();
            if (osVersion != null) {
                try {
                    intValue = Integer.parseInt(osVersion);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    intValue = -1;
                }
            }
            else {
                intValue = -1;
            }
        }
        else {
            intValue = -1;
        }
        // API levels below 20 may use their own timeout.
        if (intValue != -1 && intValue < 20) {
            // Example: version 19 uses LOAD_TIMEOUT_KITKAT_BELOW_MS if it is set, then
            // LOAD_TIMEOUT_MS, then 2500 ms. Version 21 or -1 skips the first key. A setting that
            // is not a number throws NumberFormatException out of the constructor before anything
            // is submitted.
            if (this.settings.containsKey("LOAD_TIMEOUT_KITKAT_BELOW_MS")) {
                this.timeout = Long.parseLong(this.settings.get("LOAD_TIMEOUT_KITKAT_BELOW_MS"));
            }
            else if (this.settings.containsKey("LOAD_TIMEOUT_MS")) {
                this.timeout = Long.parseLong(this.settings.get("LOAD_TIMEOUT_MS"));
            }
            else {
                this.timeout = 2500L;
            }
        }
        else if (this.settings.containsKey("LOAD_TIMEOUT_MS")) {
            this.timeout = Long.parseLong(this.settings.get("LOAD_TIMEOUT_MS"));
        }
        else {
            this.timeout = 2500L;
        }
        // Submitted last, after every final field is set, so the task never sees an unset timeout.
        // The future is kept only for cancel.
        this.future = service.submit(new AdLoadAttemptRunnable(this, cache, adConfig, params));
    }
    
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/lm;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/lm;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Liqzone/lm;-><clinit>()V");
        } else {
            initLogger();
        }
    }

    static void initLogger() {
        logger = LoggerFactory.getLogger(AdLoadAttempt.class);
    }
}
