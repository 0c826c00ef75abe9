/*
 * A touch-receiving view that, while the Chartboost SDK is enabled under SafeDK, passes each
 * a(MotionEvent) call to the enclosing u.a listener's d() and times it with StartTimeStats. When
 * the SDK is disabled it ignores touches and measures to zero size. It keeps only the listener and
 * holds no content object.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.view.MotionEvent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/** forwards touch events to the enclosing {@link u.a} */
class TapForwardView extends ay {
    final u.a listener;

    private TapForwardView(u.a listener, Context context, StartTimeStats stats) {
        super(beginInitMeasure(context));
        this.listener = listener;
    }

    TapForwardView(u.a listener, Context context) {
        // logInit() runs while the arguments are evaluated, then beginInitMeasure logs and starts
        // timing before super runs, and this stopMeasure ends the timing after the field is set.
        this(listener, context, logInit());
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/u$a$2;-><init>(Lcom/chartboost/sdk/impl/u$a;Landroid/content/Context;)V");
    }

    /** SafeDK logging done before the delegating constructor runs */
    private static StartTimeStats logInit() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/u$a$2;-><init>(Lcom/chartboost/sdk/impl/u$a;Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    /** SafeDK logging and timing start done before the super constructor runs */
    private static Context beginInitMeasure(Context context) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/u$a$2;-><init>(Lcom/chartboost/sdk/impl/u$a;Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/u$a$2;-><init>(Lcom/chartboost/sdk/impl/u$a;Landroid/content/Context;)V");
        return context;
    }

    /**
     * The event is not read; d() receives no touch data.
     */
    protected void handleTouch(MotionEvent event) {
        listener.d();
    }

    @Override protected void a(MotionEvent event) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/u$a$2;->a(Landroid/view/MotionEvent;)V");
        // Returning early means neither the timing nor d() happens.
        if(!DexBridge.isSDKEnabled("com.chartboost"))
            return;
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/u$a$2;->a(Landroid/view/MotionEvent;)V");
        handleTouch(event);
        stats.stopMeasure("Lcom/chartboost/sdk/impl/u$a$2;->a(Landroid/view/MotionEvent;)V");
    }

    // takes no space while the SDK is disabled
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!DexBridge.isSDKEnabled("com.chartboost")) {
            // Returning stops super.onMeasure from replacing the zero size.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
