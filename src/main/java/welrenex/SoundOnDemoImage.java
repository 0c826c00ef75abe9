/*
 * Loads the "sound_on_demo" image from the owning PostitialImages' store, using the configured
 * postitial asset directory.
 */
package welrenex;

final class SoundOnDemoImage extends AbstractValueSupplier {

	private PostitialImages own;

	SoundOnDemoImage(final PostitialImages parent) {
		own = parent;
	}

	@Override
	public final Object get() throws AdSchemaException {
		return PostitialImages.loadImage(own.store, "sound_on_demo", false);
	}
}
