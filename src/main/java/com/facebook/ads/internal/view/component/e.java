/*
 * A RelativeLayout that paints a faint rounded backdrop over its full bounds, then clips the
 * canvas to an inset rounded rectangle before its own drawing. The static sizes a, b and c (1, 4
 * and 6 times an.b) are computed once at class load. Paint d is filled opaque black at alpha 16
 * and is set up per instance. The inner rectangle is inset by a on the left, right and bottom but
 * not the top, with corner radius b; the outer shape uses radius c. When the SDK check fails at
 * class load, all three sizes stay 0.
 */
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.k.an;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class e extends RelativeLayout {
    private static int a;
    private static int b;
    private static int c;
    private Paint d;

    static {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/e;-><clinit>()V");
        // The sizes are only set when the SDK is enabled at class load; otherwise a, b and c
        // remain 0, giving square corners and no inset.
        if (DexBridge.isSDKEnabled("com.facebook.ads")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/component/e;-><clinit>()V");
            safedk_e_clinit_79ba91337eefb6d9c5e85e6645ebc5d7();
            instance.stopMeasure("Lcom/facebook/ads/internal/view/component/e;-><clinit>()V");
        }
    }

    public e(Context context) {

        super(context);

        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/e;-><init>(Landroid/content/Context;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        // Logged a second time for the measured constructor body
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/e;-><init>(Landroid/content/Context;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/component/e;-><init>(Landroid/content/Context;)V")) {
            instance.stopMeasure("Lcom/facebook/ads/internal/view/component/e;-><init>(Landroid/content/Context;)V");
            return;
        }

        an.a(this, 0);
        (this.d = new Paint()).setColor(ViewCompat.MEASURED_STATE_MASK);
        this.d.setStyle(Paint.Style.FILL);
        this.d.setAlpha(16);
        this.d.setAntiAlias(true);

        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/e;-><init>(Landroid/content/Context;)V");
    }

    static void safedk_e_clinit_79ba91337eefb6d9c5e85e6645ebc5d7() {
        // Values truncate after scaling, e.g. an.b of 2.5 gives 2, 10 and 15 pixels.
        a = (int) (1.0F * an.b);
        b = (int) (4.0F * an.b);
        c = (int) (6.0F * an.b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/e;->onDraw(Landroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onDraw(canvas);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/component/e;->onDraw(Landroid/graphics/Canvas;)V");
        safedk_e_onDraw_17bafe14168cb54227011f1d06830d45(canvas);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/e;->onDraw(Landroid/graphics/Canvas;)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                          int heightMeasureSpec) {
        // With the SDK disabled the layout measures as 0x0.
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Both paths and rectangles are allocated again on every draw and sized from the current width
     * and height.
     */
    protected void safedk_e_onDraw_17bafe14168cb54227011f1d06830d45(Canvas canvas) {

        Path outerRect = new Path();
        RectF outerBounds = new RectF(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
        // The outer rounded rectangle covers the whole view with corner radius c, drawn with the
        // translucent fill.
        outerRect.addRoundRect(outerBounds, (float)c, (float)c, Path.Direction.CW);
        canvas.drawPath(outerRect, this.d);
        Path innerRect = new Path();
        // The top edge is not inset. Example: width 100, height 50 and a of 2 give an inner
        // rectangle from (2, 0) to (98, 48), so the backdrop shows only along the sides and
        // bottom.
        RectF innerBounds = new RectF((float)a, 0.0F, (float)(this.getWidth() - a), (float)(this.getHeight() - a));
        innerRect.addRoundRect(innerBounds, (float)b, (float)b, Path.Direction.CW);
        // The clip is set before super.onDraw, so that drawing is confined to the inner rounded
        // rectangle.
        canvas.clipPath(innerRect);

        super.onDraw(canvas);

    }
}
