package com.chartboost.sdk.impl;

import android.content.Context;
import android.view.View;

/** A layer of the HTML ad container (bb) under its ad view. */
public class aw extends View {
    public aw(Context context) {
        super(context);
    }
}
