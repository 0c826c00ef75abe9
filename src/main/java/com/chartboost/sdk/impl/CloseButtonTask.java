/*
 * Runs the enclosing object's h() when posted.
 */
package com.chartboost.sdk.impl;

/** signals a button press on the 'close' button */
class CloseButtonTask implements Runnable {
    final v.a listener;

    CloseButtonTask(v.a listener) {
        this.listener = listener;
    }

    @Override public void run() {
        try {
            listener.this$0$$.h();
        } catch(Exception ex) {
            com.chartboost.sdk.Tracking.a.a(v.a.class, "onCloseButton Runnable.run", ex);
        }
    }
}
