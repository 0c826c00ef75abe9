package welrenex;

import android.graphics.drawable.Drawable;

/**
 * An image asset read from the app's files.
 */
public final class CachedImage implements AdAsset {

	private final Drawable drawable;

	CachedImage(Drawable drawable) {
		this.drawable = drawable;
	}

	public Drawable getDrawable() {
		return drawable;
	}
}
