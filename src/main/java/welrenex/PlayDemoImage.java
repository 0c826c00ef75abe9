/*
 * Loads the "play_demo" image from the owning PostitialImages' store, using the configured
 * postitial asset directory.
 */
package welrenex;

final class PlayDemoImage extends AbstractValueSupplier {

	private PostitialImages own;

	PlayDemoImage(final PostitialImages parent) {
		own = parent;
	}

	@Override
	public final Object get() throws AdSchemaException {
		return PostitialImages.loadImage(own.store, "play_demo", false);
	}
}
