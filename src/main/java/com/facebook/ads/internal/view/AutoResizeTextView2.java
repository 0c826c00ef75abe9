/*
 * Fits a single-line, end-ellipsized TextView's text into the width it is laid out in by trying
 * smaller text sizes at layout time. setTextSize records the requested size as the upper bound and
 * setMinTextSize sets the lower bound; fitTextOnLayout steps down between them. The search calls
 * super.setTextSize directly, so it never changes the stored upper bound. While the SDK is
 * enabled, setSingleLine and setMaxLines calls are swallowed, so the one-line setup from the
 * constructor holds. Each override checks DexBridge and, when com.facebook.ads is enabled, wraps
 * its Impl method in a StartTimeStats measurement; when disabled, most of them fall back to plain
 * TextView behaviour.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.internal.k.an;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AutoResizeTextView2 extends TextView {
    /**
     * Upper bound of the fit search, first taken in the constructor and replaced by each
     * setTextSize call while the SDK is enabled.
     */
    private float maxTextSize;
    private float minTextSize = 8.0f;

    public AutoResizeTextView2(Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/v;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/v;-><init>(Landroid/content/Context;)V");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/v;->onLayout(ZIIII)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/v;->onLayout(ZIIII)V");
        fitTextOnLayout(changed, left, top, right, bottom);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/v;->onLayout(ZIIII)V");
    }

    protected void fitTextOnLayout(boolean changed, int left, int top, int right, int bottom) {
        int availableWidth = right - left;
        // The measured size is saved here because each measure(0, 0) in the loop overwrites it; it
        // is restored before layout, so the view keeps the size its parent measured.
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        // Shrink the text in half-point steps until it fits the available width.
        for (float size = this.maxTextSize; size >= this.minTextSize; size -= 0.5f) {
            // Example: with max 14 and min 8 the loop tries 14, 13.5 and so on down to 8, at most
            // 13 sizes, and keeps the first that fits. If maxTextSize is below minTextSize the
            // loop never runs and the current size stays.
            super.setTextSize(size);
            // Both specs are zero, which is the unspecified mode, so the measured width is the
            // text's natural single-line width at this size.
            measure(0, 0);
            if (getMeasuredWidth() <= availableWidth) {
                break;
            }
        }
        // Nothing fit, even at the smallest size tried: re-measure with the saved size as exact
        // specs, so the text is laid out in the original box, where the end ellipsis set in the
        // constructor truncates it.
        if (getMeasuredWidth() > availableWidth) {
            measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(measuredHeight, 1073741824));
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setTextSize(float size) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/v;->setTextSize(F)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.setTextSize(size);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/v;->setTextSize(F)V");
        setTextSizeImpl(size);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/v;->setTextSize(F)V");
    }

    public void setTextSizeImpl(float size) {
        // The next layout restarts the fit search from this size, so the size on screen may end up
        // smaller but is never larger.
        this.maxTextSize = size;
        super.setTextSize(size);
    }

    public void setMinTextSize(float size) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/v;->setMinTextSize(F)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/v;->setMinTextSize(F)V");
        setMinTextSizeImpl(size);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/v;->setMinTextSize(F)V");
    }

    public void setMinTextSizeImpl(float size) {
        // A minimum above the current maximum is ignored: with max 14, setMinTextSize(20) leaves
        // the previous minimum in place.
        if (size <= this.maxTextSize) {
            this.minTextSize = size;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/v;->setMaxLines(I)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.setMaxLines(maxLines);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/v;->setMaxLines(I)V");
        setMaxLinesImpl(maxLines);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/v;->setMaxLines(I)V");
    }

    public void setMaxLinesImpl(int maxLines) {
        // Ignored: the view always stays on a single line.
    }

    private AutoResizeTextView2(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/v;-><init>(Landroid/content/Context;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/v;-><init>(Landroid/content/Context;)V")) {
            // The super versions are called because this class's setSingleLine and setMaxLines
            // overrides discard their arguments while the SDK is enabled.
            super.setSingleLine(true);
            super.setMaxLines(1);
            // The starting upper bound is the current text size divided by an.b.
            this.maxTextSize = getTextSize() / an.b;
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/v;->setSingleLine(Z)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.setSingleLine(singleLine);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/v;->setSingleLine(Z)V");
        setSingleLineImpl(singleLine);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/v;->setSingleLine(Z)V");
    }

    public void setSingleLineImpl(boolean singleLine) {
        // Ignored: the view always stays on a single line.
    }
}
