/*
 * Ad result that pairs a property map with a renderer supplied by the caller and forwards show and
 * event calls to that renderer. Its logger is set during static setup, before any instance exists.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.slf4j.LoggerFactory;

public class AdResponse extends AbstractAdProperties {
	private static org.slf4j.Logger logger;
	private AdContent content;

	// static setup runs whether or not the SDK is enabled; it is measured only while enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/gl;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/gl;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/gl;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	public AdResponse(final AdContent content, final Map<String, String> properties) {
		super(properties);
		this.content = content;
	}

	static void initStatics() {
		logger = LoggerFactory.getLogger(AdResponse.class);
	}

	@Override
	public void onAdShown() {
		logger.debug("ad view shown " + this.content);
		this.content.onAdShown();
	}

	@Override
	public void onEvent(final AdPresenter presenter) {
		// Any Throwable from the renderer, including runtime errors, is wrapped in AdException and
		// logged rather than thrown, so callers of onEvent never receive it.
		try {
			this.content.onEvent(presenter);
		} catch(Throwable e) {
			logger.error("ERROR:", new AdException("ERROR:", e));
		}
	}
}
