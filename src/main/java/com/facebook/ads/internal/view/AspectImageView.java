/*
 * Measures an ImageView as a square whenever one side is given an exact size, by copying that
 * side's measure spec onto the other before the standard ImageView measurement runs. The public
 * constructor passes to a private one that may start a construction timing through DexBridge, and
 * then stops it itself. onMeasure wraps the squaring logic in a similar StartTimeStats start/stop
 * pair. When DexBridge reports the com.facebook.ads SDK disabled, measurement still runs, but the
 * result is then overwritten with zero by zero, which hides the view.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AspectImageView extends ImageView {
    public AspectImageView(Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/x;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/x;-><init>(Landroid/content/Context;)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/x;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/x;->onMeasure(II)V");
        onMeasureImpl(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/x;->onMeasure(II)V");
    }

    protected void onMeasureImpl(int widthMeasureSpec, int heightMeasureSpec) {
        // Keep the view square, using whichever dimension is fixed exactly.
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        // Width wins when both sides are exact: width exactly 200 and height exactly 300 gives 200
        // by 200. If neither side is exact, both specs pass through unchanged and the result need
        // not be square.
        if (mode == 1073741824) {
            heightMeasureSpec = widthMeasureSpec;
        } else if (View.MeasureSpec.getMode(heightMeasureSpec) == 1073741824) {
            widthMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private AspectImageView(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/x;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/x;-><init>(Landroid/content/Context;)V");
    }
}
