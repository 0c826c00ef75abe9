package com.chartboost.sdk.impl;

import android.content.Context;
import android.widget.LinearLayout;

/** A bar of the video controls (ab's click-button row and its controls bar). */
public class aa extends LinearLayout {
    public aa(Context context) {
        super(context);
    }
}
