package com.chartboost.sdk.impl;

import android.content.Context;
import android.widget.ImageView;

import com.chartboost.sdk.Libraries.h;

/** An ImageView that shows an image asset. */
public class ax extends ImageView {
    public ax(Context context) {
        super(context);
    }

    public void a(h image) {
        setImageBitmap(image.a());
    }
}
