package welrenex;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most maxSize in the inner store and removes the least recently used entries past it.
 * A byte array counts its length, any other value counts one.
 */
public class LruCache<K, V> implements PropertyStore<K, V> {

	private final PropertyStore<K, V> inner;
	private final long maxSize;
	/** Sizes of the entries, the least recently used first. */
	private final LinkedHashMap<K, Long> sizes = new LinkedHashMap<K, Long>(16, 0.75f, true);
	private long size;

	public LruCache() {
		this(new InMemoryPropertyStore<K, V>(), 500000L);
	}

	public LruCache(PropertyStore<K, V> inner, long maxSize) {
		this.inner = inner;
		this.maxSize = maxSize;
	}

	long sizeOf(V value) {
		return value instanceof byte[] ? ((byte[]) value).length : 1L;
	}

	/**
	 * Counts an entry that the inner store already holds, as the most recently used.
	 */
	final synchronized void remember(K key, long entrySize) {
		sizes.put(key, entrySize);
		size += entrySize;
	}

	@Override
	public synchronized V get(K key) throws AdSchemaException {
		sizes.get(key);
		return inner.get(key);
	}

	@Override
	public synchronized boolean contains(K key) throws AdSchemaException {
		return inner.contains(key);
	}

	@Override
	public synchronized void put(K key, V value) throws AdSchemaException {
		Long old = sizes.remove(key);
		if (old != null) {
			size -= old;
		}
		if (value != null) {
			remember(key, sizeOf(value));
		}
		inner.put(key, value);
		Iterator<Map.Entry<K, Long>> eldest = sizes.entrySet().iterator();
		while (size > maxSize && eldest.hasNext()) {
			Map.Entry<K, Long> entry = eldest.next();
			size -= entry.getValue();
			eldest.remove();
			inner.put(entry.getKey(), null);
		}
	}
}
