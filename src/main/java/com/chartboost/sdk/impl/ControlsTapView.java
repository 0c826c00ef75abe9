/*
 * A touch-receiving view that, while the Chartboost SDK is enabled under SafeDK, hands each
 * a(MotionEvent) call to the enclosing listener's d() and times it with StartTimeStats. When the
 * SDK is disabled it ignores touches and measures to zero size. Construction brackets the super
 * constructor between a start and a stop of the same timing key.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.view.MotionEvent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/** forwards touch events to the enclosing {@link v.a} */
class ControlsTapView extends ay {
    final v.a listener;
    final v content;

    private ControlsTapView(v.a listener, Context context, v content, StartTimeStats stats) {
        super(beginInitMeasure(context));
        this.listener = listener;
        this.content = content;
    }

    ControlsTapView(v.a listener, Context context, v content) {
        // Java evaluates logInit() before entering the private constructor, so the order is: log,
        // then log and start timing, then the super constructor, then the fields, then this
        // stopMeasure.
        this(listener, context, content, logInit());
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/v$a$2;-><init>(Lcom/chartboost/sdk/impl/v$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    }

    /** SafeDK logging done before the delegating constructor runs */
    private static StartTimeStats logInit() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/v$a$2;-><init>(Lcom/chartboost/sdk/impl/v$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        return StartTimeStats.getInstance();
    }

    /** SafeDK logging and timing start done before the super constructor runs */
    private static Context beginInitMeasure(Context context) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/v$a$2;-><init>(Lcom/chartboost/sdk/impl/v$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/v$a$2;-><init>(Lcom/chartboost/sdk/impl/v$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        return context;
    }

    /**
     * The event is not read; any touch reaching this method triggers d().
     */
    protected void handleTouch(MotionEvent event) {
        listener.d();
    }

    @Override protected void a(MotionEvent event) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/v$a$2;->a(Landroid/view/MotionEvent;)V");
        // The early return skips both timing and forwarding, so the listener sees nothing while
        // the SDK is disabled.
        if(!DexBridge.isSDKEnabled("com.chartboost"))
            return;
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/v$a$2;->a(Landroid/view/MotionEvent;)V");
        handleTouch(event);
        stats.stopMeasure("Lcom/chartboost/sdk/impl/v$a$2;->a(Landroid/view/MotionEvent;)V");
    }

    // takes no space while the SDK is disabled
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!DexBridge.isSDKEnabled("com.chartboost")) {
            // Returning here keeps super.onMeasure from replacing the zero size.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
