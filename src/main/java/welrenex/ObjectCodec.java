package welrenex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Converts between bytes and a stream of them: toKey gives a stream over the bytes, toValue reads
 * a stream to its end and closes it.
 */
public final class ObjectCodec implements Converter<InputStream, byte[]> {

	@Override
	public InputStream toKey(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	@Override
	public byte[] toValue(InputStream in) throws AdSchemaException {
		try {
			return readAll(in);
		} catch (IOException e) {
			throw new AdSchemaException("Cannot read stream", e);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
