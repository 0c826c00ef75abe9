/*
 * Loads the "rewind_demo" image from the owning PostitialImages' store, using the configured
 * postitial asset directory.
 */
package welrenex;

final class RewindDemoImage extends AbstractValueSupplier {

	private PostitialImages own;

	RewindDemoImage(final PostitialImages parent) {
		own = parent;
	}

	@Override
	public final Object get() throws AdSchemaException {
		return PostitialImages.loadImage(own.store, "rewind_demo", false);
	}
}
