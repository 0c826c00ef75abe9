package welrenex;

/**
 * Decorator that synchronizes all access to a given {@link Cache2} implementation,
 * the result being a threadsafe version of the given {@link Cache2}.
 * 
 * @param <Key> the kind of type key for this {@link Cache2}.
 * @param <Value> the kind of type value for this {@link Cache2}.
 * 
 */
public final class SynchronizedCache<Key, Value> implements Cache2<Key, Value> {

	/**
	 * Calls that go to the delegate directly bypass this wrapper's lock.
	 */
	private final Cache2<Key, Value> delegate;
	
	/**
	 * Construct a new {@link SynchronizedCache} based on a instance of the specified {@link Cache2}. This implementation will use
	 * the passed in instance to obtain automatically synchronized access to {@link #get(Object)} and {@link #contains(Object)}.
	 * 
	 * @param superCache the delegate implementation to funnel calls to.
	 */
	public SynchronizedCache(Cache2<Key, Value> superCache) {
		delegate = superCache;
	}
	
	/**
	 * Each call locks this wrapper on its own, so the value can change between a contains() and a
	 * following get(); hold the wrapper's lock around both to combine them.
	 */
	@Override
	public final synchronized Value get(Key key) throws AdSchemaException {
		return delegate.get(key);
	}

	@Override
	public final synchronized boolean contains(Key key) throws AdSchemaException {
		return delegate.contains(key);
	}

}
