/*
 * Shrinks a TextView's text during layout until it fits the bounds it was given and its line
 * limit, ending lines with an ellipsis. Each public method first checks DexBridge.isSDKEnabled for
 * "com.facebook.ads"; if the check fails, the call goes straight to TextView and nothing is
 * recorded, otherwise the call runs inside StartTimeStats measurement calls. setTextSize and
 * setMaxLines store the requested values, and onLayout later reads them back.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class t extends TextView {
    // Smallest text size the layout pass may shrink to
    private float c = 8.0f;
    // Line limit set through setMaxLines
    private int a;
    // Text size set through setTextSize
    private float b;

    /**
     * The line limit and end ellipsis are applied only if startMeasureIfSDKEnabled returns true;
     * otherwise the stored line limit stays 0.
     */
    public t(Context context, int maxLines) {
        super(context);
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/t;-><init>(Landroid/content/Context;I)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/t;-><init>(Landroid/content/Context;I)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/t;-><init>(Landroid/content/Context;I)V")) {
            setMaxLines(maxLines);
            setEllipsize(TextUtils.TruncateAt.END);
        }
        instance.stopMeasure("Lcom/facebook/ads/internal/view/t;-><init>(Landroid/content/Context;I)V");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/t;->onLayout(ZIIII)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/t;->onLayout(ZIIII)V");
        // One extra line is allowed while measuring so that text longer than the limit still shows
        // up in the measured height.
        super.setMaxLines(this.a + 1);
        // Every layout pass restarts from the requested size, so a size shrunk by an earlier pass
        // is not reused as the starting point.
        super.setTextSize(this.b);
        int requiredWidth = right - left;
        int requiredHeight = bottom - top;
        // The width is fixed to the view's bounds and the height mode is UNSPECIFIED, so the
        // measured height is the text's natural height.
        measure(View.MeasureSpec.makeMeasureSpec(requiredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(requiredHeight, 0));
        if (getMeasuredHeight() > requiredHeight) {
            float textSizeToSet = this.b;
            // Shrink the text until it fits the height and line limit, or the minimum size is reached
            do {
                // The check runs before each step, so the size can end up below the minimum by
                // less than 0.5; with 14.2 and 8, the steps end 8.2 then 7.7.
                if (!(textSizeToSet > this.c)) {
                    break;
                }
                textSizeToSet -= 0.5f;
                super.setTextSize(textSizeToSet);
                // A plain 0 height spec is UNSPECIFIED with size 0.
                measure(View.MeasureSpec.makeMeasureSpec(requiredWidth, View.MeasureSpec.EXACTLY), 0);
            } while (getMeasuredHeight() > requiredHeight || getLineCount() > this.a);
        }
        // The real limit is restored so text that still overflows at the smallest size is cut off
        // with the ellipsis.
        super.setMaxLines(this.a);
        // The view reports exactly its layout bounds, whatever height the text measured.
        setMeasuredDimension(requiredWidth, requiredHeight);
        super.onLayout(changed, left, top, right, bottom);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/t;->onLayout(ZIIII)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the check fails, the view reports a size of 0 by 0.
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/t;->setMaxLines(I)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.setMaxLines(maxLines);
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/t;->setMaxLines(I)V");
        // The limit is stored so onLayout can measure with one extra line and then restore it.
        this.a = maxLines;
        super.setMaxLines(maxLines);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/t;->setMaxLines(I)V");
    }

    public void setMinTextSize(float minTextSize) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/t;->setMinTextSize(F)V");
        // When the check fails, the new minimum is dropped and the previous one stays.
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
        } else {
            StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/t;->setMinTextSize(F)V");
            this.c = minTextSize;
            StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/t;->setMinTextSize(F)V");
        }
    }

    @Override
    public void setTextSize(float size) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/t;->setTextSize(F)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.setTextSize(size);
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/t;->setTextSize(F)V");
        // onLayout changes the size through super.setTextSize, so this stored value stays the
        // starting size for later shrink passes.
        this.b = size;
        super.setTextSize(size);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/t;->setTextSize(F)V");
    }
}
