package welrenex;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads properties out of a redirect's reply: the reply's parts between delimiters, in order, go
 * to the names that the identifiers property lists, comma-separated.
 */
public class ConditionalPropertyParser {

	private final String identifiersKey;
	private final Map<String, String> properties;
	private final String delimiter;

	public ConditionalPropertyParser(String identifiersKey, Map<String, String> properties, String delimiter) {
		this.identifiersKey = identifiersKey;
		this.properties = properties;
		this.delimiter = delimiter;
	}

	public Map<String, String> parse() {
		Map<String, String> parsed = new HashMap<String, String>();
		String identifiers = properties.get(identifiersKey);
		String reply = properties.get("REDIRECT_RESPONSE");
		if (identifiers == null || reply == null) {
			return parsed;
		}
		String[] names = identifiers.split(",");
		String[] parts = reply.split(delimiter);
		for (int i = 0; i < names.length && i < parts.length; i++) {
			parsed.put(names[i].trim(), parts[i].trim());
		}
		return parsed;
	}
}
