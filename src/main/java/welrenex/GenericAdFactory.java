package welrenex;

import android.app.Activity;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

/**
 * Supplies a single AdMobAdProvider, built once from the core's context.
 */
public class GenericAdFactory implements ProviderSource {

	private final AdContext2 adCore;
	private final ResultSupplier2 config;
	private final Context context;
	private final AdMobAdProvider provider;
	private static org.slf4j.Logger log = null;

	// SafeDK-instrumented static initialisation; the logger is set whether or not the SDK is enabled.
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/bf;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/bf;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/bf;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(GenericAdFactory.class);
	}

	public GenericAdFactory(final AdContext2 _adCore, final ResultSupplier2 _config, final ExecutorService _workExec) {
		adCore = _adCore;
		config = _config;
		// adCore must be an AdContext, or this cast throws ClassCastException.
		context = ((AdContext) adCore).getContext();
		provider = new AdMobAdProvider(context, adCore, config);
	}

	/**
	 * Goes to the provider class's static updateActivity, not to this factory's instance, so it is not
	 * limited to this factory.
	 */
	public static void forwardActivity(final Activity _a) {
		AdMobAdProvider.updateActivity(_a);
	}

	@Override
	public AdProvider getProvider() {
		return provider;
	}
}
