package welrenex;

import java.nio.charset.StandardCharsets;

/**
 * Converts between text and its UTF-8 bytes: toKey encodes, toValue decodes.
 */
public final class StringKeyConverter implements Converter<byte[], String> {

	@Override
	public byte[] toKey(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public String toValue(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
