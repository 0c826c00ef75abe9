package welrenex;

import android.app.Activity;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

/**
 * Builds one TapjoyAdProvider at construction and returns that same instance from every
 * getProvider call.
 */
public class TapjoyAdModule implements ProviderSource {

    private static org.slf4j.Logger logger;

    private final TapjoyAdProvider provider;
    private final AdContext2 host;
    private final ResultSupplier2 paramsSource;
    private final Context context;

    // Static setup runs whether or not the SDK is enabled in SafeDK.
    static {
        Logger.d("Zephyr|SafeDK: Execution> Liqzone/bv;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/bv;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/bv;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    static void initStatics() {
        logger = LoggerFactory.getLogger(TapjoyAdModule.class);
    }

    /**
     * Pass in the AdContext2 and ResultSupplier2 for this app, plus an ExecutorService
     */
    public TapjoyAdModule(final AdContext2 applicationContext, final ResultSupplier2 paramsSource, final ExecutorService executor) {
        host = applicationContext;
        this.paramsSource = paramsSource;
        // The AdContext2 passed in must also be an AdContext, or this cast throws
        // ClassCastException.
        this.context = ((AdContext)host).getContext();
        provider = new TapjoyAdProvider(context, host, paramsSource);
    }

    /**
     * The activity is stored statically, so it is shared by every TapjoyAdProvider.
     */
    public static void setActivity(Activity activity) {
        TapjoyAdProvider.setActivity(activity);
    }

    /**
     * Returns an instance of AdProvider
     */
    @Override
    public AdProvider getProvider() {
        return provider;
    }
}
