/*
 * Loads the "pause_demo" image from the owning PostitialImages' store, using the configured
 * postitial asset directory.
 */
package welrenex;

final class PauseDemoImage extends AbstractValueSupplier {

	private PostitialImages own;

	PauseDemoImage(final PostitialImages parent) {
		own = parent;
	}

	@Override
	public final Object get() throws AdSchemaException {
		return PostitialImages.loadImage(own.store, "pause_demo", false);
	}
}
