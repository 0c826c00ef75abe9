package welrenex;

import android.app.Activity;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

public class HyperMxAdProvider implements ProviderSource {
	private static org.slf4j.Logger log;

	private final AdContext2 sdkSettings;	
	private final ResultSupplier2 configProvider;
	private final Context context;	
	private final HyperMxAdLoader loader;

	// the logger is set up whether or not SafeDK reports the SDK as enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/bk;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/bk;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/bk;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(HyperMxAdProvider.class);
	}
	
	public HyperMxAdProvider(AdContext2 sdkSettings, ResultSupplier2 configInfo, ExecutorService service){		
		this.sdkSettings = sdkSettings;
		this.configProvider = configInfo;
		// sdkSettings must be an AdContext, or the cast throws ClassCastException here. The
		// executor service is not stored.
		this.context = ((AdContext) sdkSettings).getContext();
		loader = new HyperMxAdLoader(context, sdkSettings, configInfo);		
	}
	
	/**
	 * The activity is static in HyperMxAdLoader, so it is shared by every loader.
	 */
	public static void setActivity(Activity act) {
		HyperMxAdLoader.setActivity(act);
	}
	
	@Override
	public AdProvider getProvider() {
		return loader;
	}	
}
