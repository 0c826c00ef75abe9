package welrenex;

/**
 * Converts both ways between two forms of a value: toKey turns a V into a K, toValue turns a K
 * back into a V.
 */
public interface Converter<K, V> {

	K toKey(V value) throws AdSchemaException;

	V toValue(K key) throws AdSchemaException;
}
