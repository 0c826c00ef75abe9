package com.chartboost.sdk.impl;

/** calls {@code k.a(false)} on the enclosing {@link v.a} */
class HideControlsTask implements Runnable {
    final v.a listener;

    HideControlsTask(v.a listener) {
        this.listener = listener;
    }

    @Override public void run() {
        // This is the same call the touch view makes when e_3.n is 2.
        listener.k.a(false);
    }
}
