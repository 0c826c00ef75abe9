package welrenex;

/**
 * Cache to load data into.
 * 
 * @param <TKey> the kind of type key this {@link Cache2} is able to look up.
 * @param <TValue> the kind of type value stored in this {@link Cache2}.
 * 
 */
public interface Cache2<TKey, TValue> {

	/**
	 * Retrieve a value from this {@link Cache2}.
	 * @param key the key to look up.
	 * @return the value for the key.
	 */
	TValue get(TKey key) throws AdSchemaException;

	/**
	 * Check to see if a value for a given key is in this {@link Cache2}.
	 * @param key the key to look up.
	 * @return whether or not this Cache can successfully return a value for the given key.
	 */
	boolean contains(TKey key) throws AdSchemaException;
}
