/*
 * Hands out increasing Integer ids starting at 0, one per get call, under the instance lock.
 */
package welrenex;

final class IdGenerator implements ValueSupplier {

	private int counter = 0;

	private synchronized final Integer nextId() {
		return counter ++;
	}

	@Override
	public final Object get() {
		return nextId();
	}

}
