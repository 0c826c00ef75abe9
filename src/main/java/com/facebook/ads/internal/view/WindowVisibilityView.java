/*
 * A zero-size view that passes its window's visibility changes to a WindowVisibilityListener. The
 * constructor stores the listener and gives the view 0 by 0 layout params.
 * onWindowVisibilityChanged forwards through onWindowVisibilityChangedInternal when the SDK is
 * enabled, and otherwise falls back to the View default.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class WindowVisibilityView extends View {

    private WindowVisibilityListener listener;

    public WindowVisibilityView(Context context, WindowVisibilityListener listener) {
        super(context);
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/aa;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/view/z;)V");
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        // On a failed SDK check the listener stays null, so later visibility changes are dropped
        // by the null check in onWindowVisibilityChangedInternal.
        if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/aa;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/view/z;)V")) {
            startTimeStats.stopMeasure("Lcom/facebook/ads/internal/view/aa;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/view/z;)V");
            return;
        }
        this.listener = listener;
        // Zero-size params mean the view takes no space in whatever parent it is added to.
        this.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        startTimeStats.stopMeasure("Lcom/facebook/ads/internal/view/aa;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/view/z;)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A disabled SDK also forces a 0 by 0 measurement.
        if (!DexBridge.isSDKEnabled("com.facebook.ads"))
            setMeasuredDimension(0, 0);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/aa;->onWindowVisibilityChanged(I)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onWindowVisibilityChanged(visibility);
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/aa;->onWindowVisibilityChanged(I)V");
        onWindowVisibilityChangedInternal(visibility);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/aa;->onWindowVisibilityChanged(I)V");
    }

    public void onWindowVisibilityChangedInternal(int visibility) {
        // The null check covers the constructor's early return and a null listener passed in.
        if (listener != null) {
            listener.onWindowVisibilityChanged(visibility);
        }
    }
}
