package com.facebook.ads.internal.view.c.b;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A plugin that is a view: the video view shows it over the video while it is attached.
 */
public abstract class o extends RelativeLayout implements n {
    public o(Context context) {
        super(context);
    }
}
