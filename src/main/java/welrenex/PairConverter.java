package welrenex;

/**
 * Two converters in a row: toValue runs the first one's toValue, then the second one's; toKey
 * goes back through the second one, then the first.
 */
public final class PairConverter<A, B, C> implements Converter<A, C> {

	private final Converter<A, B> first;
	private final Converter<B, C> second;

	public PairConverter(Converter<A, B> first, Converter<B, C> second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public A toKey(C value) throws AdSchemaException {
		return first.toKey(second.toKey(value));
	}

	@Override
	public C toValue(A key) throws AdSchemaException {
		return second.toValue(first.toValue(key));
	}
}
