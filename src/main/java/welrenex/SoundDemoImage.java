/*
 * Loads the "sound_demo" image from the owning PostitialImages' store, using the configured
 * postitial asset directory.
 */
package welrenex;

final class SoundDemoImage extends AbstractValueSupplier {

	private PostitialImages own;

	SoundDemoImage(final PostitialImages parent) {
		own = parent;
	}

	@Override
	public final Object get() throws AdSchemaException {
		return PostitialImages.loadImage(own.store, "sound_demo", false);
	}
}
