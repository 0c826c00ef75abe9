/*
 * ValueStore whose get always returns Boolean true and whose setValue ignores its argument.
 */
package welrenex;

final class TrueValueHolder implements ValueStore {

	@Override
	public final Object get() {
		return true;
	}

	@Override
	public final void setValue(final Object aVal) {
		//empty
	}

}
