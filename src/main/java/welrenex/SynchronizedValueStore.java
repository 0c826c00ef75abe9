package welrenex;

/**
 * Wraps a ValueStore so get and setValue run under this wrapper's monitor, one thread at a time.
 */
public class SynchronizedValueStore<T> implements ValueStore<T> {
	
	private final ValueStore<T> delegate;
	
	public SynchronizedValueStore(ValueStore<T> delegate) {
		this.delegate = delegate;
	}

	@Override
	public synchronized T get() throws AdSchemaException {
		return delegate.get();
	}

	@Override
	public synchronized void setValue(T val) throws AdSchemaException {
		 delegate.setValue(val);
	}

}
