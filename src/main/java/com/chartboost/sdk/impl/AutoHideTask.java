/*
 * Timer Runnable that reads the enclosing object's y flag, logs whether controls are hidden or
 * shown, calls h.a with the opposite of y, then drops h from g_3.
 */
package com.chartboost.sdk.impl;

import com.chartboost.sdk.Libraries.CBLogging;

/** shows or hides the controls when the timer fires */
class AutoHideTask implements Runnable {
    final v.a listener;

    AutoHideTask(v.a listener) {
        this.listener = listener;
    }

    @Override public void run() {
        CBLogging.c("InterstitialVideoViewProtocol", String.format("controls %s automatically from timer", listener.this$0$$.y ? "hidden" : "shown" ));
        listener.h.a(!listener.this$0$$.y, true);
        // The removal holds g_3's lock so it cannot interleave with other code synchronizing on
        // g_3.
        synchronized(listener.this$0$$.g_3) {
            listener.this$0$$.g_3.remove(listener.h);
        }
    }
}
