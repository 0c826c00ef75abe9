/*
 * Returns 0, 1, 2 and so on, one per call, under a lock.
 */
package welrenex;

final class Counter implements ValueSupplier {

	private int count = 0;

	private synchronized Integer next() {
		return count++;
	}

	@Override
	public final Object get() {
		return next();
	}
}
