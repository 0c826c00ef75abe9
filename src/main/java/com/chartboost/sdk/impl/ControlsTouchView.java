/*
 * A touch-receiving view that, while the Chartboost SDK is enabled under SafeDK, turns each
 * a(MotionEvent) call into listener calls chosen by the enclosing object's state, and times them
 * with StartTimeStats. When the SDK is disabled it ignores touches and measures to zero size.
 * Construction brackets the super constructor with a start and a stop of one timing key.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.view.MotionEvent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/** passes touches on this view to the enclosing {@link v.a} */
class ControlsTouchView extends ay {
    final v.a listener;
    final v content;

    private ControlsTouchView(v.a listener, Context context, v content, StartTimeStats stats) {
        super(beginInitMeasure(context));
        this.listener = listener;
        this.content = content;
    }

    ControlsTouchView(v.a listener, Context context, v content) {
        // logInit() runs while the arguments are evaluated, then beginInitMeasure logs and starts
        // timing before super runs, and this stopMeasure ends the timing after both fields are
        // set.
        this(listener, context, content, logInit());
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/v$a$1;-><init>(Lcom/chartboost/sdk/impl/v$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    }

    /** SafeDK logging done before the delegating constructor runs */
    private static StartTimeStats logInit() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/v$a$1;-><init>(Lcom/chartboost/sdk/impl/v$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        return StartTimeStats.getInstance();
    }

    /** SafeDK logging and timing start done before the super constructor runs */
    private static Context beginInitMeasure(Context context) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/v$a$1;-><init>(Lcom/chartboost/sdk/impl/v$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/v$a$1;-><init>(Lcom/chartboost/sdk/impl/v$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        return context;
    }

    /**
     * The two checks are independent and run in order before b(true), which always runs: with
     * e_3.n == 2 and r == 1 a touch calls k.a(false), then c(false), then b(true); with neither
     * match only b(true) runs.
     */
    protected void handleTouch(MotionEvent event) {
        if(listener.this$0$$.e_3.n == 2)
            listener.k.a(false);
        if(listener.this$0$$.r == 1)
            listener.c(false);
        listener.b(true);
    }

    @Override protected void a(MotionEvent event) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/v$a$1;->a(Landroid/view/MotionEvent;)V");
        // Returning early skips the timing and every listener call.
        if(!DexBridge.isSDKEnabled("com.chartboost"))
            return;
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/v$a$1;->a(Landroid/view/MotionEvent;)V");
        handleTouch(event);
        stats.stopMeasure("Lcom/chartboost/sdk/impl/v$a$1;->a(Landroid/view/MotionEvent;)V");
    }

    // takes no space while the SDK is disabled
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!DexBridge.isSDKEnabled("com.chartboost")) {
            // Returning keeps super.onMeasure from replacing the zero size.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
