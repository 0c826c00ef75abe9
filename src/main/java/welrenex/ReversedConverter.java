/*
 * Swaps the two directions of a wrapped Converter, so its toValue serves as toKey and its toKey as
 * toValue.
 */
package welrenex;

public final class ReversedConverter<TKey, TValue> implements Converter<TKey, TValue> {

	private final Converter<TValue, TKey> inner;

	public ReversedConverter(Converter<TValue, TKey> inner) {
		this.inner = inner;
	}

	@Override
	public final TKey toKey(TValue v) throws AdSchemaException {
		return inner.toValue(v);
	}

	@Override
	public final TValue toValue(TKey v) throws AdSchemaException {
		return inner.toKey(v);
	}

}
