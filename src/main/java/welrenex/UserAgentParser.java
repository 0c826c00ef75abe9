package welrenex;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The other encoding of a user agent for a request parameter: URL-safe Base64 of its UTF-8 bytes.
 */
public final class UserAgentParser {

	public static String encode(String value) {
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
