/*
 * A RelativeLayout that places one given child view, centred and scaled to keep the item's
 * width-to-height ratio inside the layout. On a size change, if the child has no parent yet, it
 * computes the fitted size with fitAspect, adds the child with those layout params and then runs
 * the callback.
 */
package welrenex;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AspectFitLayout extends RelativeLayout {

    private static final Logger logger = LoggerFactory.getLogger(AspectFitLayout.class);

    private int itemWidth;
    private int itemHeight;
    private View child;
    private Callback<Void, Void> callback;

    public AspectFitLayout(Context context, int itemWidth, int itemHeight, View child, Callback<Void, Void> callback) {
        super(context);
        this.callback = callback;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.child = child;
    }

    /**
     * Returns a rectangle at the origin with toFit's ratio that fits inside area; a zero height in
     * either rectangle makes its aspect infinite or NaN.
     */
    private Rect fitAspect(Rect toFit, Rect area) {
        double startAspect = (double) toFit.width() / (double) toFit.height();
        double myAspect = (double) area.width() / (double) area.height();
        logger.debug("aspects " + startAspect + " self " + myAspect);
        int newWidth;
        int newHeight;
        // For a 16x9 item in a 400x400 area, startAspect is 1.78 and myAspect 1, so this branch
        // gives 711x400, and the clamp below then reduces it to 400x225.
        if (startAspect > myAspect) {
            logger.debug("image aspect bigger than self");
            newWidth = (int) (area.height() * startAspect);
            newHeight = area.height();
        } else {
            logger.debug("self aspect bigger");
            newWidth = area.width();
            // For a 9x16 item in the same 400x400 area this gives 400x711, and the clamp below
            // reduces it to 225x400.
            newHeight = (int) (1.0 / startAspect * area.width());
        }
        Rect ret = new Rect();
        ret.set(0, 0, newWidth, newHeight);

        // The clamp scales the overflowing side down to the area while keeping the ratio, using
        // integer division, so 400*400/711 becomes 225.
        if (ret.width() > area.width()) {
            ret.set(0, 0, area.width(), ret.height() * area.width() / ret.width());
        } else if (ret.height() > area.height()) {
            ret.set(0, 0, ret.width() * area.height() / ret.height(), area.height());
        }
        return ret;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The parent check means the child is added only once, on the first size change; later
        // resizes do not re-fit it.
        if (child.getParent() == null) {
            logger.debug("size changed " + w + " " + h);
            logger.debug("item size " + itemWidth + " " + itemHeight);
            Rect bounds = new Rect();

            bounds.set(0, 0, w, h);

            Rect canvas = new Rect();
            canvas.set(0, 0, itemWidth, itemHeight);
            Rect content = fitAspect(canvas, bounds);
            logger.debug("filled " + content.width() + " " + content.height());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(content.width(), content.height());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (child != null) {
                addView(child, params);
            }
            // Runs only after a fit and addView in this same pass.
            callback.apply(null);
        }
    }
}
