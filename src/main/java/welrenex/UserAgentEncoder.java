package welrenex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes a user agent or device model for a request parameter.
 */
public final class UserAgentEncoder {

	public String encode(String value) throws AdSchemaException {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AdSchemaException("Cannot encode " + value, e);
		}
	}
}
