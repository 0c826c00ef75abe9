/*
 * Base for ad results that hold a string property map, copied when built and copied again on every
 * read, so callers never change the stored map.
 */
package welrenex;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAdProperties implements AdContent {
	private final Map<String, String> properties;

	public AbstractAdProperties(final Map<String, String> properties) {
		this.properties = new HashMap(properties);
	}

	public Map<String, String> getProperties() {
		Map source = this.properties;
		Map copy =  new HashMap(source.size());

		for(Object key : source.keySet()) {
			copy.put(key, source.get(key));
		}

		return copy;
	}
}
