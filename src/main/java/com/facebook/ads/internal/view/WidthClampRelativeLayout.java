/*
 * Measures a RelativeLayout normally and then clamps only its measured width between a minimum and
 * a maximum, leaving the height as the RelativeLayout computed it. The bounds live in two fields
 * set through setMaxWidth and setMinWidth. Those setters store a value only when DexBridge reports
 * com.facebook.ads enabled, and otherwise do nothing. Both bounds start at 0, which means no
 * maximum and no effective minimum. onMeasure times the clamped measurement with StartTimeStats
 * when the SDK is enabled; when it is disabled, it measures normally and then reports zero by
 * zero.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class WidthClampRelativeLayout extends RelativeLayout {
    private int maxWidth = 0;
    private int minWidth = 0;

    public WidthClampRelativeLayout(Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/w;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/w;-><init>(Landroid/content/Context;)V");
    }

    protected void setMaxWidth(int width) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/w;->setMaxWidth(I)V");
        if (DexBridge.isSDKEnabled("com.facebook.ads")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/w;->setMaxWidth(I)V");
            setMaxWidthImpl(width);
            instance.stopMeasure("Lcom/facebook/ads/internal/view/w;->setMaxWidth(I)V");
        }
    }

    public void setMinWidth(int width) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/w;->setMinWidth(I)V");
        if (DexBridge.isSDKEnabled("com.facebook.ads")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/w;->setMinWidth(I)V");
            setMinWidthImpl(width);
            instance.stopMeasure("Lcom/facebook/ads/internal/view/w;->setMinWidth(I)V");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/w;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/w;->onMeasure(II)V");
        onMeasureImpl(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/w;->onMeasure(II)V");
    }

    protected void setMaxWidthImpl(int width) {
        this.maxWidth = width;
    }

    public void setMinWidthImpl(int width) {
        this.minWidth = width;
    }

    protected void onMeasureImpl(int widthMeasureSpec, int heightMeasureSpec) {
        // The RelativeLayout measures first, so its children are measured and a height exists.
        // Only the width is replaced afterwards, and the children are not re-measured at the
        // clamped width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Clamp the measured width to the configured bounds; a max width of 0 means no limit.
        if (this.maxWidth <= 0 || getMeasuredWidth() <= this.maxWidth) {
            int measuredWidth = getMeasuredWidth();
            if (measuredWidth < this.minWidth) {
                setMeasuredDimension(this.minWidth, getMeasuredHeight());
                return;
            }
            return;
        }
        setMeasuredDimension(this.maxWidth, getMeasuredHeight());
    }

    private WidthClampRelativeLayout(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/w;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/w;-><init>(Landroid/content/Context;)V");
    }
}
