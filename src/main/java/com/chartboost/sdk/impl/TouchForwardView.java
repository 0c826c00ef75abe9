/*
 * A touch-receiving view that, while the Chartboost SDK is enabled under SafeDK, reports each
 * a(MotionEvent) call's coordinates together with the size of the listener's e_4 view, and times
 * the call with StartTimeStats. When the SDK is disabled it ignores touches and measures to zero
 * size. Construction brackets the super constructor with a start and a stop of one timing key.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.view.MotionEvent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/** forwards touch positions and the view size to the enclosing {@link u.a} */
class TouchForwardView extends ay {
    final u.a listener;
    final u provider;

    private TouchForwardView(u.a listener, Context context, u provider, StartTimeStats stats) {
        super(beginInitMeasure(context));
        this.listener = listener;
        this.provider = provider;
    }

    TouchForwardView(u.a listener, Context context, u provider) {
        // logInit() runs while the arguments are evaluated, then beginInitMeasure logs and starts
        // timing before super runs, and this stopMeasure ends the timing after both fields are
        // set.
        this(listener, context, provider, logInit());
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/u$a$1;-><init>(Lcom/chartboost/sdk/impl/u$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/u;)V");
    }

    /** SafeDK logging done before the delegating constructor runs */
    private static StartTimeStats logInit() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/u$a$1;-><init>(Lcom/chartboost/sdk/impl/u$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/u;)V");
        return StartTimeStats.getInstance();
    }

    /** SafeDK logging and timing start done before the super constructor runs */
    private static Context beginInitMeasure(Context context) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/u$a$1;-><init>(Lcom/chartboost/sdk/impl/u$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/u;)V");
        DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/u$a$1;-><init>(Lcom/chartboost/sdk/impl/u$a;Landroid/content/Context;Lcom/chartboost/sdk/impl/u;)V");
        return context;
    }

    protected void handleTouch(MotionEvent event) {
        // The coordinates are the event's getX and getY, while width and height come from e_4
        // rather than this view: a touch at (120, 300) with e_4 sized 480 by 800 calls a(120.0f,
        // 300.0f, 480, 800).
        listener.a(event.getX(), event.getY(), listener.e_4.getWidth(), listener.e_4.getHeight());
    }

    @Override protected void a(MotionEvent event) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/u$a$1;->a(Landroid/view/MotionEvent;)V");
        // Returning early skips the timing and the report to the listener.
        if(!DexBridge.isSDKEnabled("com.chartboost"))
            return;
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/u$a$1;->a(Landroid/view/MotionEvent;)V");
        handleTouch(event);
        stats.stopMeasure("Lcom/chartboost/sdk/impl/u$a$1;->a(Landroid/view/MotionEvent;)V");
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
