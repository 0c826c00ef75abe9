package welrenex;

import java.util.List;

/**
 * Stores in tiers, the fastest first. get answers from the first tier that holds the key and,
 * when fillUpper is set, copies the value into the tiers before it; put writes every tier.
 */
public class CompositeStore<K, V> implements PropertyStore<K, V> {

	private final List<PropertyStore<K, V>> tiers;
	private final boolean fillUpper;

	public CompositeStore(List<PropertyStore<K, V>> tiers, boolean fillUpper) {
		this.tiers = tiers;
		this.fillUpper = fillUpper;
	}

	@Override
	public V get(K key) throws AdSchemaException {
		for (int i = 0; i < tiers.size(); i++) {
			V value = tiers.get(i).get(key);
			if (value != null) {
				for (int upper = 0; fillUpper && upper < i; upper++) {
					tiers.get(upper).put(key, value);
				}
				return value;
			}
		}
		return null;
	}

	@Override
	public boolean contains(K key) throws AdSchemaException {
		for (PropertyStore<K, V> tier : tiers) {
			if (tier.contains(key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void put(K key, V value) throws AdSchemaException {
		for (PropertyStore<K, V> tier : tiers) {
			tier.put(key, value);
		}
	}
}
