package welrenex;

/**
 * A cache over a memory tier and slower tiers: get answers from memory, else from the tiers, and
 * keeps what the tiers gave in memory. A key that no tier holds gives null.
 */
public class TieredCache<K, V> extends AbstractCacheLoader<K, V> {

	private final KeyMapper keys;
	private final PropertyStore<String, V> tiers;
	private final PropertyStore<String, V> memory;

	public TieredCache(KeyMapper keys, PropertyStore<String, V> tiers, PropertyStore<String, V> memory) {
		this.keys = keys;
		this.tiers = tiers;
		this.memory = memory;
	}

	@Override
	public V get(K key) throws AdSchemaException {
		String storeKey = keys.map(key);
		V value = memory.get(storeKey);
		if (value == null) {
			value = tiers.get(storeKey);
			if (value != null) {
				memory.put(storeKey, value);
			}
		}
		return value;
	}
}
