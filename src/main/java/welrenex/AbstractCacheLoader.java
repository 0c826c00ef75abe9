package welrenex;

/**
 * Base class for implementations of {@link Cache2} that answers
 * {@link #contains(Object)} by looking the key up with {@link #get(Object)}.
 * 
 * @param <TKey> the kind of key of the Cache accessible by this implementation
 * @param <TValue> the kind of value cached in this implementation
 * 
 */
public abstract class AbstractCacheLoader<TKey, TValue> implements
		Cache2<TKey, TValue> {

	/**
	 * A key whose stored value is null counts as absent. Any exception from get() propagates.
	 */
	@Override
	public boolean contains(TKey key) throws AdSchemaException {
		TValue v = get(key);
		return null != v;
	}
}
