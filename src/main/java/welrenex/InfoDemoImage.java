/*
 * Loads "info_demo" with retina set, so in test mode it is read from the cache's postitial/images
 * directory.
 */
package welrenex;

final class InfoDemoImage extends AbstractValueSupplier {

	private PostitialImages own;

	InfoDemoImage(final PostitialImages parent) {
		own = parent;
	}

	@Override
	public final Object get() throws AdSchemaException {
		return PostitialImages.loadImage(own.store, "info_demo", true);
	}
}
