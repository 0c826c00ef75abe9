package com.chartboost.sdk.impl;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/** An image button: a tap (a touch that is released over it while it is enabled) goes to a(MotionEvent). */
public abstract class ay extends ax {
    public ay(Context context) {
        super(context);
    }

    protected abstract void a(MotionEvent event);

    public void a(ImageView.ScaleType scaleType) {
        setScaleType(scaleType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (event.getX() >= 0 && event.getY() >= 0 && event.getX() < getWidth() && event.getY() < getHeight()) {
                    a(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        return true;
    }
}
