package welrenex;

import android.util.Base64;

/**
 * Encodes bytes as Base64 text bytes.
 */
public final class ByteEncoder {

	private ByteEncoder() {
	}

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.DEFAULT);
	}
}
