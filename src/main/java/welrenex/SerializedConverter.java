package welrenex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization: toKey writes an object to bytes, toValue reads it back. Bytes that hold no
 * object give an AdSchemaException.
 */
public final class SerializedConverter implements Converter<byte[], Object> {

	@Override
	public byte[] toKey(Object value) throws AdSchemaException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new AdSchemaException("Cannot serialize " + value, e);
		}
	}

	@Override
	public Object toValue(byte[] bytes) throws AdSchemaException {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new AdSchemaException("Cannot deserialize", e);
		}
	}
}
