/*
 * Builds a horizontal, centred row of round dot indicators, one per dotCount, with each dot's
 * drawable kept in list e at the same position as its view. Selecting an index through a(int)
 * repaints every dot. The selected dot gets a fill and stroke in the colour taken from the
 * adapter, and the others get a half-transparent fill with a transparent stroke. Field d remembers
 * the current index, so selecting it again does nothing. The constructor selects index 0 once all
 * dots exist.
 */
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.internal.adapters.i;
import com.facebook.ads.internal.k.an;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class d extends LinearLayout {
    /**
     * Dot drawables in view order, so list index equals dot position in the row.
     */
    private List<GradientDrawable> e;
    /**
     * Selected-dot colour, the value returned by adAdapter.a(false).
     */
    private int a;
    /**
     * The selected colour at alpha 128 of 255, used to fill unselected dots.
     */
    private int b;
    /**
     * Stroke width in pixels, set to 1 unit times an.b.
     */
    private int c;
    /**
     * Currently selected index; starting at -1 lets the first a(0) call always repaint.
     */
    private int d = -1;

    public d(Context context, i adAdapter, int dotCount) {
        super(context);

        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/d;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;I)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        // Logged a second time for the measured constructor body
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/d;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;I)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/component/d;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;I)V")) {
            instance.stopMeasure("Lcom/facebook/ads/internal/view/component/d;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;I)V");
            return;
        }

        this.setOrientation(0);
        this.setGravity(17);

        // Sizes are truncated after scaling, e.g. an.b of 1.5 gives an 12px dot, a 9px margin and
        // a 1px stroke.
        float density = an.b;
        int dotSize = (int)((float)8.0F * density);
        int dotMargin = (int)((float)6.0F * density);
        this.c = (int)((float)1.0F * density);
        this.a = adAdapter.a(false);

        this.b = ColorUtils.setAlphaComponent(this.a, 128);
        this.e = new ArrayList<>();

        // A dotCount of zero or below creates no dots, and the later a(0) then only records the
        // index.
        for(int index = 0; index < dotCount; ++index) {
            GradientDrawable dotDrawable;
            (dotDrawable = new GradientDrawable()).setShape(1);
            dotDrawable.setSize(dotSize, dotSize);
            // A stroke colour of 0 is transparent, so the dots show no border until one is
            // selected.
            dotDrawable.setStroke(this.c, 0);
            LinearLayout.LayoutParams paddingLayoutParams;
            (paddingLayoutParams = new LinearLayout.LayoutParams(-2, -2)).setMargins(0, 0, dotMargin, 0);
            // Every dot, the last one included, gets a 6-unit right margin and centred gravity.
            paddingLayoutParams.gravity = 17;
            ImageView dotView;
            (dotView = new ImageView(context)).setLayoutParams(paddingLayoutParams);
            dotView.setImageDrawable(dotDrawable);
            this.e.add(dotDrawable);
            if (dotView != null) {
                this.addView(dotView);
            }
        }

        // Paints the first dot as selected; this must follow the loop so the list is already
        // filled.
        this.a(0);

        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/d;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/adapters/i;I)V");
    }

    public void a(int newIndex) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/d;->a(I)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/component/d;->a(I)V");
        safedk_d_a_55a22a9c1f02d7fe3d39cd678e8b1437(newIndex);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/d;->a(I)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void safedk_d_a_55a22a9c1f02d7fe3d39cd678e8b1437(int newIndex) {

        // A repeated index is skipped. An index with no dot, e.g. 5 when there are 3 dots, is
        // still stored, and every dot is then painted as unselected.
        if(this.d != newIndex) {
            this.d = newIndex;

            for(int index = 0; index < this.e.size(); ++index) {
                boolean isSelected;
                int fillColor = (isSelected = index == newIndex) ? this.a : this.b;
                int strokeColor = isSelected ? this.a : 0;
                (this.e.get(index)).setStroke(this.c, strokeColor);
                (this.e.get(index)).setColor(fillColor);
                // invalidateSelf asks for a redraw so the new fill and stroke appear.
                this.e.get(index).invalidateSelf();
            }
        }

    }

}
