/*
 * Hosts one child view and, on a size change while that view has no parent, centres the view at
 * its stated item size and scales it to fit this layout with its aspect ratio kept, then runs the
 * callback. fitRect computes the fitted size, and onSizeChanged turns that size into scale factors
 * and adds the view.
 */
package welrenex;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FittedImageLayout extends RelativeLayout {
	private static final Logger log = LoggerFactory.getLogger(FittedImageLayout.class);
	private int itemHeight;
	private int itemWidth;
	private View view;
	private Callback<Void, Void> callback;

	public FittedImageLayout(Context context, int w, int h, View view, Callback<Void, Void> callback) {
		super(context);

		log.debug("dynamic " + view.getParent());
		this.callback = callback;
		this.itemWidth = w;
		this.itemHeight = h;
		this.view = view;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		log.debug("Size changed " + this.view.getParent());
		// Once addView has run, the view has a parent, so later size changes skip this block while
		// the view stays attached.
		if (view.getParent() == null) {
			log.debug("size changed " + w + " " + h);
			log.debug("item size " + this.itemWidth + " " + this.itemHeight);
			Rect self = new Rect();
			self.set(0, 0, w, h);

			Rect source = new Rect();
			source.set(0, 0, this.itemWidth, this.itemHeight);

			Rect newRect = fitRect(source, self);
			log.debug("filled " + newRect.width() + " " + newRect.height());
			// The params use the unscaled item size, and the scale set below stretches or shrinks
			// the view about its centre to the fitted size.
			LayoutParams layout = new LayoutParams(source.width(), source.height());
			layout.addRule(CENTER_IN_PARENT);

			if (android.os.Build.VERSION.SDK_INT >= 11) {
				// For example, a 400x200 item in a 300x300 layout fits to 300x150, which gives a
				// factor of 0.75 on both axes.
				float fs_X = (float) newRect.width() / source.width();
				float fs_Y = (float) newRect.height() / source.height();
				log.debug("scalingX " + fs_X);
				log.debug("scalingY " + fs_Y);
				view.setScaleX(fs_X);
				view.setScaleY(fs_Y);
			}

			if (this.view != null) {
				addView(view, layout);
			}
			callback.apply(null);
		}
	}

	// Fits the source rect into the given bounds, keeping its aspect ratio.
	private Rect fitRect(Rect view, Rect self) {

		double aspectImage = (double) view.width() / view.height();
		double aspectSelf = (double) self.width() / self.height();

		log.debug("aspects " + aspectImage + " self " + aspectSelf);

		int fittedWidth, fittedHeight;
		// When the source is wider in ratio than the bounds, the height is matched first: 400x200
		// in 300x300 gives 600x300, and the width check below cuts that to 300x150.
		if (aspectImage > aspectSelf) {
			log.debug("image aspect bigger than self");
			fittedWidth = (int) (self.height() * aspectImage);
			fittedHeight = self.height();
		} else {
			log.debug("self aspect bigger");
			fittedWidth = self.width();
			fittedHeight = (int) ((1 / aspectImage) * self.width());
		}

		Rect newRect = new Rect();
		newRect.set(0, 0, fittedWidth, fittedHeight);

		if (newRect.width() > self.width()) {
			newRect.set(0, 0, self.width(), (newRect.height() * self.width() / newRect.width()));
		} else if (newRect.height() > self.height()) {
			newRect.set(0, 0, (newRect.width() * self.height() / newRect.height()), self.height());
		}

		return newRect;
	}
}
