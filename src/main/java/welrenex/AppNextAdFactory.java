/*
 * Builds one AppNextAdProvider at construction from the given core's context and config, and
 * getProvider returns that same instance every time.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

public class AppNextAdFactory implements ProviderSource {
	private final AdContext2 adCore;
	private final ResultSupplier2 config;
	private final Context context;
	private final AppNextAdProvider provider;
	private static org.slf4j.Logger log = null;

	// SafeDK-instrumented static initialisation; the logger is set whether or not the SDK is enabled.
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/ba;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/ba;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/ba;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(AppNextAdFactory.class);
	}

	public AppNextAdFactory(final AdContext2 _adCore, final ResultSupplier2 _config,
			final ExecutorService _workExec) {
		adCore = _adCore;
		config = _config;
		// adCore must be an AdContext, or this cast throws ClassCastException.
		context = ((AdContext) adCore).getContext();
		// The provider stores references to this core and config, so both objects are shared with
		// it.
		provider = new AppNextAdProvider(context, adCore, config);
	}

	/**
	 * Static pass-through to AppNextAdProvider.setActivity, which updates the shared current
	 * activity and every registered holder, not only those tied to this factory.
	 */
	public static void forwardActivity(final Activity _a) {
		AppNextAdProvider.setActivity(_a);
	}

	@Override
	public AdProvider getProvider() {
		return provider;
	}
}
