package welrenex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads each stream that the inner store gives into memory and closes it, so that no file stays
 * open behind a value.
 */
public class ByteStoreAdapter<K> implements PropertyStore<K, InputStream> {

	private final PropertyStore<K, InputStream> inner;

	public ByteStoreAdapter(PropertyStore<K, InputStream> inner) {
		this.inner = inner;
	}

	@Override
	public InputStream get(K key) throws AdSchemaException {
		InputStream in = inner.get(key);
		if (in == null) {
			return null;
		}
		try {
			return new ByteArrayInputStream(ObjectCodec.readAll(in));
		} catch (IOException e) {
			throw new AdSchemaException("Cannot read " + key, e);
		}
	}

	@Override
	public boolean contains(K key) throws AdSchemaException {
		return inner.contains(key);
	}

	@Override
	public void put(K key, InputStream value) throws AdSchemaException {
		inner.put(key, value);
	}
}
