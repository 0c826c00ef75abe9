package welrenex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A PropertyStore in memory.
 */
public class InMemoryPropertyStore<K, V> implements PropertyStore<K, V> {

	private final Map<K, V> values = new ConcurrentHashMap<K, V>();

	@Override
	public V get(K key) {
		return values.get(key);
	}

	@Override
	public boolean contains(K key) {
		return values.containsKey(key);
	}

	@Override
	public void put(K key, V value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}
}
