/*
 * Draws a horizontal progress bar shaped as a rounded rectangle. The view is clipped to a rounded
 * path and filled with the track color. The part from the left edge, in proportion to the progress
 * fraction, is filled with the progress color, and then the shape is outlined with a stroke. Every
 * public entry point logs the call and returns at once when DexBridge reports the "com.chartboost"
 * SDK disabled; otherwise it wraps the matching Impl method in StartTimeStats start and stop
 * calls. Construction runs beginInit before the superclass constructor, and its result decides
 * whether the paints and shapes are created, which every Impl method then reads.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class x extends ba {

    /**
     * Fraction of the inner width to fill, used as given without clamping; any part of the fill
     * past the right edge is cut off by the rounded clip.
     */
    private float progress;
    private Paint strokePaint;
    private Paint fillPaint;
    private Path clipPath;
    private RectF bounds;
    private RectF progressRect;
    /**
     * Corner radius in pixels for both the clip path and the border; it starts at 4.5 dp, but
     * setCornerRadiusImpl stores its argument without scaling by density.
     */
    private float cornerRadius;
    /**
     * Drawn with drawColor under the clip, so the default transparent value leaves whatever is
     * behind the bar visible inside it.
     */
    private int trackColor = Color.TRANSPARENT;

    private void initPaintsImpl(final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Scaled by density so the radius is 4.5 dp; at density 2 it is 9 px.
        cornerRadius = 4.5f * density;
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // One dp wide; the inset in onDrawImpl is half of this, rounded up, so the outer edge of
        // the stroke stays inside the view.
        strokePaint.setStrokeWidth(density * 1.0f);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(0xCCFFFFFF); // Semi-transparent white
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        clipPath = new Path();
        progressRect = new RectF();
        // These three objects are reset and refilled on each draw rather than created there.
        bounds = new RectF();
    }

    protected void onDrawImpl(final Canvas canvas) {
        final float density = getContext().getResources().getDisplayMetrics().density;

        bounds.set(0, 0, getWidth(), getHeight());

        // Inset the rectangle so that the stroke stays inside the bounds
        int strokeWidthPx = Math.max(1, (int) Math.ceil(density * 0.5f));
        // A stroke is centered on its path, so half its width falls outside it; at density 2 the
        // stroke is 2 px and the inset is max(1, ceil(1.0)) = 1 px per side, so a 200x20 view gets
        // bounds from (1,1) to (199,19).
        bounds.inset(strokeWidthPx, strokeWidthPx);

        // Create rounded rectangle path
        clipPath.reset();
        // The path is rebuilt on every draw, so a new view size or cornerRadius is picked up
        // without other bookkeeping.
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);

        // Save canvas state and apply clipping
        canvas.save();
        // Clipping makes the square corners of the progress rectangle follow the rounded shape;
        // the state is restored before the border is drawn so the outer half of the stroke is not
        // clipped away.
        canvas.clipPath(clipPath);

        // Draw background (within rounded bounds)
        canvas.drawColor(trackColor);

        // Draw progress (left to right, clipped to rounded rect)
        progressRect.set(bounds);
        // Only the right edge moves: with bounds 1..199 and progress 0.25, right = 1 + 198 * 0.25
        // = 50.5, so a quarter of the inner width is filled; progress 0 gives a zero-width
        // rectangle.
        progressRect.right = progressRect.left + (progressRect.right - progressRect.left) * this.progress;
        canvas.drawRect(progressRect, fillPaint);

        // Restore canvas state
        canvas.restore();

        // Draw rounded border stroke
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
    }

    public void setProgressImpl(final float progress) {
        this.progress = progress;
        // progress is stored either way, so a view that later stops being GONE draws the latest
        // value.
        if (getVisibility() != View.GONE) invalidate(); // Only redraw while this view is not gone
    }

    public void setTrackColorImpl(int trackColor) {
        this.trackColor = trackColor;
        invalidate();
    }

    public void setStrokeColorImpl(int newColor) {
        strokePaint.setColor(newColor);
        invalidate();
    }

    public void setProgressColorImpl(int progressColor) {
        fillPaint.setColor(progressColor);
        invalidate();
    }

    /**
     * There is no invalidate here, so a new radius shows only on the next draw triggered by
     * something else.
     */
    public void setCornerRadiusImpl(final float radius) {
        this.cornerRadius = radius;
    }

    /**
     * A this(...) call must come first, so the static beginInit is passed as an argument to run
     * its logging and timing start before the superclass constructor; the matching stopMeasure
     * follows once both constructors are done.
     */
    public x(final Context context) {
        this(context, beginInit());
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/x;-><init>(Landroid/content/Context;)V");
    }

    /**
     * When the SDK was reported disabled at construction, the paints, path and rectangles stay
     * null.
     */
    private x(final Context context, final boolean sdkEnabled) {
        super(context);
        if (sdkEnabled) {
            initPaints(context);
        }
    }

    // Logs construction and starts SafeDK timing before the superclass constructor runs
    private static boolean beginInit() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/x;-><init>(Landroid/content/Context;)V");
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/x;-><init>(Landroid/content/Context;)V");
        return DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/x;-><init>(Landroid/content/Context;)V");
    }

    private void initPaints(final Context context) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/x;->a(Landroid/content/Context;)V");
        // The enabled check runs again here, so initPaintsImpl is skipped if the SDK state changed
        // after beginInit.
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/x;->a(Landroid/content/Context;)V");
        initPaintsImpl(context);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/x;->a(Landroid/content/Context;)V");
    }

    public void setProgress(final float progress) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/x;->a(F)V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/x;->a(F)V");
        setProgressImpl(progress);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/x;->a(F)V");
    }

    public void setTrackColor(int trackColor) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/x;->a(I)V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/x;->a(I)V");
        setTrackColorImpl(trackColor);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/x;->a(I)V");
    }

    /**
     * Drawing hook from the superclass; the bar is drawn through onDrawImpl only while the SDK is
     * enabled.
     */
    @Override
    protected void a(final Canvas canvas) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/x;->a(Landroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/x;->a(Landroid/graphics/Canvas;)V");
        onDrawImpl(canvas);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/x;->a(Landroid/graphics/Canvas;)V");
    }

    public void setCornerRadius(float radius) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/x;->b(F)V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/x;->b(F)V");
        setCornerRadiusImpl(radius);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/x;->b(F)V");
    }

    public void setStrokeColor(int newColor) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/x;->b(I)V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/x;->b(I)V");
        setStrokeColorImpl(newColor);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/x;->b(I)V");
    }

    public void setProgressColor(int progressColor) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/x;->c(I)V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/x;->c(I)V");
        setProgressColorImpl(progressColor);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/x;->c(I)V");
    }

    /**
     * Reports a 0x0 measured size while the SDK is disabled, so the view asks its parent for no
     * space.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
