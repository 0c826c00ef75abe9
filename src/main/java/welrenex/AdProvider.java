package welrenex;

import java.util.Map;

/**
 * An ad source: loads an ad of the given type with the request's parameters.
 */
public interface AdProvider {

	AdInstance loadAd(AdFormat2 format, Map<String, String> params);
}
