/*
 * Creates one HighlanderAdProvider per factory, passing it the build label and level from
 * VersionConstants, and returns it from getProvider. The static initializer always runs
 * initStaticState, timing it with StartTimeStats only when DexBridge reports the SDK enabled.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

public class AdProviderFactory implements
		ProviderSource {

	/**
	 * Created once in the constructor; getProvider returns this same instance on every call.
	 */
	private final HighlanderAdProvider provider;

	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/jz;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/jz;-><clinit>()V");
			initStaticState();
			instance.stopMeasure("Liqzone/jz;-><clinit>()V");
		} else {
			initStaticState();
		}
	}

	public AdProviderFactory(AdContext2 appContext,
			ResultSupplier2 deviceInfo, ExecutorService executor) {
		
		// getBuildCv and getBuildPi are called from the constructor, so a subclass override runs
		// before that subclass's own fields are set.
		provider  = new HighlanderAdProvider(appContext, deviceInfo, 
				getBuildCv(),
				getBuildPi(),
				executor);
	}

	static void initStaticState() {
		// The returned logger is not stored.
		LoggerFactory.getLogger(AdProviderFactory.class);
	}
	
	public String getBuildCv() {
		return VersionConstants.getLabel();
	}

	public int getBuildPi() {
		return VersionConstants.getLevel();
	}

	@Override
	public AdProvider getProvider() {
		return provider;
	}

}
