/*
 * Loads an ad that carries OAuth token properties. If the loader's properties already hold an
 * access token, they are used directly. Otherwise a token template is loaded, must yield a token,
 * and is merged over the base properties. The ad template is then loaded, a non-empty ERROR_NO_ADS
 * aborts, and the four token fields are copied in before a renderer is built and wrapped in
 * AdResponse.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

public class OAuthAdLoader extends BaseAdLoader {
	// static setup runs whether or not the SDK is enabled; it is measured only while enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/gf;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/gf;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/gf;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	public OAuthAdLoader(final AdContext2 context, final Map<String, String> params, final RenderEngineFactory engineFactory, final NativeRenderType renderType, final ExecutorService executor) {
		super(context, params, engineFactory, renderType, executor);
	}

	private AbstractAdProperties loadOAuthAd(final NativeRenderType renderType, final AdEventListener listener) throws AdException {
		AbstractAdProperties result = null;
		Map properties = this.getProperties();
		if((String)properties.get("OAUTH_ACCESS_TOKEN") != null) {
			result = this.buildOAuthAd(renderType, listener, properties);
		} else {
			Map oauthProperties = this.loadProperties(renderType.getTemplate(), properties);
			if((String)oauthProperties.get("OAUTH_ACCESS_TOKEN") == null) {
				throw new AdException("Failed to load OAUTH");
			}

			// Loaded token values overwrite base values with the same key, because putAll runs
			// after the copy.
			HashMap merged = new HashMap(properties);
			merged.putAll(oauthProperties);
			result = this.buildOAuthAd(renderType, listener, merged);
		}

		return result;
	}

	private AbstractAdProperties buildOAuthAd(final NativeRenderType renderType, final AdEventListener listener, final Map oauthProperties) throws AdException {
		Map adProperties;
		String noAds;
		// The ad template is loaded from getProperties(), not from the merged map, so token values
		// reach the ad only through the four puts below.
		if((noAds = (String)(adProperties = this.loadProperties(renderType.getAdTemplate(), this.getProperties())).get("ERROR_NO_ADS")) != null && !noAds.isEmpty()) {
			throw new AdException("NO ADS");
		} else {
			adProperties.put("OAUTH_ACCESS_TOKEN", oauthProperties.get("OAUTH_ACCESS_TOKEN"));
			adProperties.put("OAUTH_TOKEN_TYPE", oauthProperties.get("OAUTH_TOKEN_TYPE"));
			adProperties.put("OAUTH_TOKEN_EXPIRES", oauthProperties.get("OAUTH_TOKEN_EXPIRES"));
			adProperties.put("OAUTH_TOKEN_REFRESH", oauthProperties.get("OAUTH_TOKEN_REFRESH"));
			AdContent content = engineFactory.createRenderer(adProperties, listener);
			return new AdResponse(content, adProperties);
		}
	}

	static void initStatics() {
		LoggerFactory.getLogger(OAuthAdLoader.class);
	}

	@Override
	public AbstractAdProperties loadAd(final AdSpec spec, final AdEventListener listener) throws AdException {
		// Both overloads cast the spec to NativeRenderType, so a spec of any other type throws
		// ClassCastException.
		return this.loadOAuthAd((NativeRenderType)spec, listener);
	}

	@Override
	public AbstractAdProperties loadAd(final UrlAdSpec spec, final AdEventListener listener) throws AdException {
		return this.loadOAuthAd((NativeRenderType)spec, listener);
	}
}
