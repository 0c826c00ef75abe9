package com.chartboost.sdk.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.chartboost.sdk.Libraries.CBUtility;

/** An info bar of the video protocol a: it holds the view that a() builds, b() dp high, and a(boolean) shows or hides it. */
public abstract class z extends LinearLayout {
    protected v a;

    public z(Context context, v protocol) {
        super(context);
        this.a = protocol;
        addView(a(), new LayoutParams(LayoutParams.MATCH_PARENT, CBUtility.a(b(), context)));
    }

    protected abstract View a();

    protected abstract int b();

    public void a(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
