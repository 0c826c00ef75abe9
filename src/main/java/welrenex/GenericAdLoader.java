package welrenex;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Loads an ad's properties from its template request and renders them.
 */
public class GenericAdLoader<T extends UrlAdSpec> extends BaseAdLoader<T> {

	public GenericAdLoader(AdContext2 context, Map<String, String> params, RenderEngineFactory engineFactory, T spec,
			ExecutorService executor) {
		super(context, params, engineFactory, spec, executor);
	}

	@Override
	public AbstractAdProperties loadAd(UrlAdSpec spec, AdEventListener listener) throws AdException {
		Map<String, String> properties = loadProperties(spec.getAdTemplate(), getProperties());
		String noAds = properties.get("ERROR_NO_ADS");
		if (noAds != null && !noAds.isEmpty()) {
			throw new AdException("NO ADS");
		}
		return new AdResponse(engineFactory.createRenderer(properties, listener), properties);
	}
}
