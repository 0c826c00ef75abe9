/*
 * Returns 0, 1, 2 and so on as boxed Longs, one per get call.
 */
package welrenex;

public final class CounterSupplier implements ValueSupplier {

	private long counter;

	@Override
	public final Object get() {
		return counter++;
	}

}
