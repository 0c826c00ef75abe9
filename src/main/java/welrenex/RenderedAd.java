/*
 * Ad result that picks one render engine from the context by checking six SELECT_ENGINE_TYPE_
 * properties in a fixed order. The first non-null, non-empty property decides the engine. If none
 * is set, the constructor throws AdException. Show and event calls are then forwarded to the
 * chosen engine.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.slf4j.LoggerFactory;

public class RenderedAd extends AbstractAdProperties {
	private static org.slf4j.Logger logger;
	private final AdContent renderer;

	// static setup runs whether or not the SDK is enabled; it is measured only while enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/gm;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/gm;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/gm;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	public RenderedAd(final AdContext2 context, final Map<String, String> properties, final AdViewListener listener) throws AdException {
		super(properties);
		// Each getProperties() call builds a fresh copy of the whole map, so the six lookups and
		// the engine call each make their own copy.
		String webviewType = (String)this.getProperties().get("SELECT_ENGINE_TYPE_URL_WEBVIEW");
		String videoType = (String)this.getProperties().get("SELECT_ENGINE_TYPE_URL_VIDEO");
		String mraidType = (String)this.getProperties().get("SELECT_ENGINE_TYPE_MRAID");
		String vastType = (String)this.getProperties().get("SELECT_ENGINE_TYPE_VAST");
		String imageType = (String)this.getProperties().get("SELECT_ENGINE_TYPE_IMAGE");
		String customVideoType = (String)this.getProperties().get("SELECT_ENGINE_TYPE_CUSTOM_VIDEO");
		// Order sets priority: when SELECT_ENGINE_TYPE_MRAID and SELECT_ENGINE_TYPE_IMAGE are both
		// set, the MRAID branch wins and createNativeEngine is used. An empty string counts as
		// unset.
		if(webviewType != null && !webviewType.isEmpty()) {
			logger.info("selected webview render engine " + webviewType);
			// The context is passed both as the receiver and as the first argument.
			this.renderer = context.createBannerEngine(context, this.getProperties(), listener);
		} else if(videoType != null && !videoType.isEmpty()) {
			logger.info("selected webview render engine " + videoType);
			this.renderer = context.createInterstitialEngine(context, this.getProperties(), listener);
		} else if(mraidType != null && !mraidType.isEmpty()) {
			logger.info("selected mraid render engine " + mraidType);
			this.renderer = context.createNativeEngine(context, this.getProperties(), listener);
		} else if(vastType != null && !vastType.isEmpty()) {
			logger.info("selected vast render engine " + vastType);
			this.renderer = context.createVideoEngine(context, this.getProperties(), listener);
		} else if(imageType != null && !imageType.isEmpty()) {
			logger.info("selected image render engine " + imageType);
			this.renderer = context.createRewardedEngine(context, this.getProperties(), listener);
		} else if(customVideoType != null && !customVideoType.isEmpty()) {
			logger.info("selected custom video engine " + customVideoType);
			this.renderer = context.createSplashEngine(context, this.getProperties(), listener);
		} else {
			logger.info("couldn\'t detect ad type");
			throw new AdException("Could not render ad unit");
		}
	}

	static void initStatics() {
		logger = LoggerFactory.getLogger(RenderedAd.class);
	}

	@Override
	public void onAdShown() {
		logger.debug("ad view shown " + this.renderer);
		// The constructor either assigns renderer or throws, so renderer is null here only if the
		// chosen context method returned null.
		if(this.renderer != null) {
			this.renderer.onAdShown();
		}

	}

	@Override
	public void onEvent(final AdPresenter presenter) throws AdException {
		// Unlike onAdShown, this has no null check, and any AdException from the engine propagates
		// to the caller.
		this.renderer.onEvent(presenter);
	}
}
