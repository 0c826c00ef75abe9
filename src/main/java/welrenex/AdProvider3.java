/*
 * Factory that wraps a single VungleAdLoader and hands it out as the AdProvider. The loader is
 * built once in the constructor from the config's Context and the result executor. The static
 * setActivity forwards to the loader's class-wide activity tracking, so it reaches ads from every
 * provider instance.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

/**
 * End point factory
 * 
 */

public class AdProvider3 implements ProviderSource {
	private static org.slf4j.Logger log;

	private final VungleAdLoader loader;
	private final AdContext2 config;
	private final ResultSupplier2 executor;
	private final Context context;

	static {
		// Logs class initialisation and times initStatics when the SDK flag is enabled. Either
		// branch assigns the logger.
		Logger.d("Adnova|SafeDK: Execution> Liqzone/ca;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/ca;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/ca;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(AdProvider3.class);
	}

	/**
	 * Use the specified config and executor; the background executor is not used.
	 */
	public AdProvider3(final AdContext2 config, final ResultSupplier2 executor,
			final ExecutorService backgroundExecutor) {
		super();
		this.config = config;
		this.executor = executor;
		// The config must be an AdContext at runtime, or the constructor throws
		// ClassCastException.
		this.context = ((AdContext) config).getContext();
		this.loader = new VungleAdLoader(context, config, executor);
	}

	/**
	 * @param activity
	 */
	public static void setActivity(Activity activity) {
		// Static and class-wide: it updates the shared current activity and every live VungleAd,
		// not just this provider's.
		VungleAdLoader.updateActivity(activity);
	}



	/**
	 * Always returns the same loader instance created in the constructor.
	 */
	@Override
	  public AdProvider getProvider() {
	    return loader;
	  }

}
