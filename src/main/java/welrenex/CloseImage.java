/*
 * Loads the "close" image from the owning PostitialImages' store, using the configured postitial
 * asset directory.
 */
package welrenex;

final class CloseImage extends AbstractValueSupplier {

	private PostitialImages own;

	CloseImage(final PostitialImages parent) {
		own = parent;
	}

	@Override
	public final Object get() throws AdSchemaException {
		return PostitialImages.loadImage(own.store, "close", false);
	}
}
