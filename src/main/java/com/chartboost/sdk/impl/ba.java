package com.chartboost.sdk.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/** A view that draws itself through a(Canvas). */
public abstract class ba extends View {
    public ba(Context context) {
        super(context);
    }

    protected abstract void a(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        a(canvas);
    }
}
