package welrenex;

/**
 * Keeps its values in the inner store in another form: the converter's toValue turns a value
 * into the stored form, toKey turns it back.
 */
public class ConvertingStore<K, V, S> implements PropertyStore<K, V> {

	private final PropertyStore<K, S> inner;
	private final Converter<V, S> converter;

	public ConvertingStore(PropertyStore<K, S> inner, Converter<V, S> converter) {
		this.inner = inner;
		this.converter = converter;
	}

	@Override
	public V get(K key) throws AdSchemaException {
		S stored = inner.get(key);
		return stored == null ? null : converter.toKey(stored);
	}

	@Override
	public boolean contains(K key) throws AdSchemaException {
		return inner.contains(key);
	}

	@Override
	public void put(K key, V value) throws AdSchemaException {
		inner.put(key, value == null ? null : converter.toValue(value));
	}
}
