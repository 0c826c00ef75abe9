package welrenex;

/**
 * The outer face of a chain of stores: one call at a time reaches the chain.
 */
public final class StoreWrapper<K, V> implements PropertyStore<K, V> {

	private final PropertyStore<K, V> inner;

	public StoreWrapper(PropertyStore<K, V> inner) {
		this.inner = inner;
	}

	@Override
	public synchronized V get(K key) throws AdSchemaException {
		return inner.get(key);
	}

	@Override
	public synchronized boolean contains(K key) throws AdSchemaException {
		return inner.contains(key);
	}

	@Override
	public synchronized void put(K key, V value) throws AdSchemaException {
		inner.put(key, value);
	}
}
