/*
 * Callback that ignores its argument and returns null; the handler argument is not kept.
 */
package welrenex;

final class NullCallback implements Callback {

	NullCallback(final LimitingInvocationHandler aHandler) {
		// empty
	}

	@Override
	public final Object apply(final Object aObj) {
		return null;
	}

}
