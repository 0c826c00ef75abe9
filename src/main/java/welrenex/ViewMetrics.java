/*
 * Holds a density value and a set of Rect objects for view geometry, with static helpers that
 * convert dp to pixels using the display density.
 */
package welrenex;

import android.content.Context;
import android.graphics.Rect;

public class ViewMetrics {
	private final Context appContext;
	private final Rect parentRect;
	private final Rect displayRect;
	private final Rect globalRect;
	private final Rect sizeRect;
	private final Rect paddingRect;
	private final Rect marginRect;
	private final Rect boundsRect;
	private final Rect clipRect;
	private final float density;

	public ViewMetrics(Context context, float density) {
		// Keeps the application context rather than the context passed in, so a short-lived
		// context passed here is not retained.
		this.appContext = context.getApplicationContext();
		this.density = density;
		this.boundsRect = new Rect();
		this.clipRect = new Rect();
		this.displayRect = new Rect();
		this.sizeRect = new Rect();
		this.paddingRect = new Rect();
		this.marginRect = new Rect();
		this.parentRect = new Rect();
		this.globalRect = new Rect();
	}

	private static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static float toPixels(float dp, Context context) {
		return (float)dp * getDensity(context);
	}

	public static int toPixelsInt(float dp, Context context) {
		// Adds 0.5 before truncating, so non-negative values round to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5, plus 0.5 is 5.0, so 5 pixels.
		return (int)(toPixels(dp, context) + 0.5F);
	}

	public Rect getDisplayRect() {
		return this.displayRect;
	}

	public Rect getParentRect() {
		return this.parentRect;
	}
}
