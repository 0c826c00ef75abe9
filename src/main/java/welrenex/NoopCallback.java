/*
 * Callback whose apply always returns null; the task passed to the constructor is not kept.
 */
package welrenex;

final class NoopCallback implements Callback {
	NoopCallback(final PropertiesDumpTask task) {
	}

	@Override
	public final Object apply(final Object input) {
		return null;
	}
}
