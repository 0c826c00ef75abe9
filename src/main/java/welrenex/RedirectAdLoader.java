/*
 * Loads an ad whose template may name a redirect URL. Once the ad template loads without
 * ERROR_NO_ADS, it fetches REDIRECT unless SKIP_REDIRECT is true and stores the body as
 * REDIRECT_RESPONSE. It then merges in the properties that ConditionalPropertyParser derives from
 * that body before building the renderer. URL and network failures become AdException.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;

import org.slf4j.LoggerFactory;

public class RedirectAdLoader extends BaseAdLoader<UrlAdSpec> {
	private static org.slf4j.Logger logger;

	// static setup runs whether or not the SDK is enabled; it is measured only while enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/gg;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/gg;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/gg;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	public RedirectAdLoader(final AdContext2 context, final Map<String, String> params, final RenderEngineFactory engineFactory, final UrlAdSpec spec, final ExecutorService executor) {
		super(context, params, engineFactory, spec, executor);
	}

	static void initStatics() {
		logger = LoggerFactory.getLogger(RedirectAdLoader.class);
	}

	@Override
	public AbstractAdProperties loadAd(final UrlAdSpec spec, final AdEventListener listener) throws AdException {
		Map properties = this.loadProperties(spec.getAdTemplate(), this.getProperties());
		String noAds;
		if((noAds = (String)properties.get("ERROR_NO_ADS")) != null && !noAds.isEmpty()) {
			throw new AdException("NO ADS");
		} else {
			try {
				String delimiter;
				// Only the exact string true skips the fetch; the renderer is then built from the
				// template properties alone.
				if(!"true".equals(properties.get("SKIP_REDIRECT"))) {
					HashMap headers;
					(headers = new HashMap()).put("Connection", "close");
					// The request carries a Connection: close header, and the whole response body
					// is kept as a property so the parser below can read it.
					properties.put("REDIRECT_RESPONSE", HttpClient.getString(new URL((String)properties.get("REDIRECT")), headers));
					// Default delimiter passed to the parser unless the template sets
					// CONDITIONAL_DELIMITER.
					delimiter = "<-!.*?->";
					if(properties.containsKey("CONDITIONAL_DELIMITER")) {
						delimiter = (String)properties.get("CONDITIONAL_DELIMITER");
					}

					Iterator iterator = properties.entrySet().iterator();

					Entry entry;
					while(iterator.hasNext()) {
						entry = (Entry)iterator.next();
						logger.debug("INPUT PROPERTY: " + (String)entry.getKey() + " : " + (String)entry.getValue());
					}

					ConditionalPropertyParser parser = new ConditionalPropertyParser("REDIRECT_IDENTIFIERS", properties, delimiter);
					// Parsed values overwrite properties with the same key, including values from
					// the template.
					properties.putAll(parser.parse());
					iterator = properties.entrySet().iterator();

					while(iterator.hasNext()) {
						entry = (Entry)iterator.next();
						logger.debug("POST REDIRECT CONDITIONAL PROPERTY: " + (String)entry.getKey() + " : " + (String)entry.getValue());
					}
				}

				AdContent content = engineFactory.createRenderer(properties, listener);
				return new AdResponse(content, properties);
			} catch (MalformedURLException e) {
				logger.error("ERROR:", e);
				throw new AdException("malformed");
			} catch (SdkDisabledException e) {
				logger.error("ERROR:", e);
				throw new AdException("FourOhOneException");
			} catch (IOException e) {
				logger.error("ERROR:", e);
				throw new AdException("FourOhOneException 2");
			}
		}
	}
}
