package welrenex;

/**
 * Keeps its values in the inner store under converted keys: the converter's toValue turns a key
 * into the inner store's key.
 */
public class KeyConvertingStore<K, S, V> implements PropertyStore<K, V> {

	private final PropertyStore<S, V> inner;
	private final Converter<K, S> keys;

	public KeyConvertingStore(PropertyStore<S, V> inner, Converter<K, S> keys) {
		this.inner = inner;
		this.keys = keys;
	}

	@Override
	public V get(K key) throws AdSchemaException {
		return inner.get(keys.toValue(key));
	}

	@Override
	public boolean contains(K key) throws AdSchemaException {
		return inner.contains(keys.toValue(key));
	}

	@Override
	public void put(K key, V value) throws AdSchemaException {
		inner.put(keys.toValue(key), value);
	}
}
