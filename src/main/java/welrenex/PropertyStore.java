package welrenex;

/**
 * A store of values by key. get gives null for a key that holds nothing; put of null removes
 * the key.
 */
public interface PropertyStore<K, V> extends Cache2<K, V> {

	void put(K key, V value) throws AdSchemaException;
}
