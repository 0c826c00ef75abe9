/*
 * Loads the "forward_demo" image from the owning PostitialImages' store, using the configured
 * postitial asset directory.
 */
package welrenex;

final class ForwardDemoImage extends AbstractValueSupplier {

	private PostitialImages own;

	ForwardDemoImage(final PostitialImages parent) {
		own = parent;
	}

	@Override
	public final Object get() throws AdSchemaException {
		return PostitialImages.loadImage(own.store, "forward_demo", false);
	}
}
