/*
 * Builds a vertically stacked, centered panel: a horizontal row holding an icon and a bold white
 * title, with a watch button beneath it. The icon and button are configured through calls on the v
 * passed at construction, using its H and G fields. That same object is kept in model so later
 * calls can read model.s() to choose between a black background and the color given to setTitle. A
 * tap on the button disables it and then calls model.q().g(). Public methods log, return early if
 * DexBridge reports the "com.chartboost" SDK disabled, and otherwise time the matching Impl method
 * with StartTimeStats.
 */
package com.chartboost.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * The only public constructor takes a Context and a v, so the view cannot be inflated from XML;
 * lint's ViewConstructor warning is suppressed for that reason.
 */
@SuppressLint("ViewConstructor")
public class y extends LinearLayout {

    /**
     * Assigned first in initImpl because the refresh at the end of that method, and every later
     * background change, reads model.s(); the anonymous button class reaches it through y.this.
     */
    v model;
    private ax iconView;
    private TextView titleView;
    private LinearLayout iconRow;
    ay watchButton;

    /**
     * Integer.MIN_VALUE is 0x80000000, which as an ARGB color is black with alpha 0x80; it stays
     * the non-dark background until setTitle stores another color.
     */
    private int backgroundColor = Integer.MIN_VALUE;

    private void initImpl(final Context context, final v videoView) {
        model = videoView;

        // 8 dp converted to pixels and rounded; at density 2.0 it is 16 px, and the same value
        // pads the row, the gap after the icon and the button.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Icon row (horizontal)
        iconRow = new LinearLayout(context);
        iconRow.setGravity(Gravity.CENTER);
        iconRow.setOrientation(HORIZONTAL);
        iconRow.setPadding(padding, padding, padding, padding);

        iconView = new ax(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Right padding only, which leaves a padding-sized gap between the icon and the title.
        iconView.setPadding(0, 0, padding, 0);
        LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The icon's layout params are filled in through the model using its H field, the same
        // field later passed to iconView.a.
        videoView.a(iconLayoutParams, videoView.H, 1.0f);

        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, com.chartboost.sdk.e.a(context) ? 26.0f : 16.0f);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        iconRow.addView(iconView, iconLayoutParams);
        iconRow.addView(titleView, titleLayoutParams);

        // Watch button (CBWatch)
        watchButton = new ay(beginWatchButtonInit(getContext())) {

            // The touch hook runs handleTouch only while the SDK is enabled, timing it like the
            // outer class's wrappers.
            @Override
            protected void a(MotionEvent event) {
                Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/y$1;->a(Landroid/view/MotionEvent;)V");
                if (!DexBridge.isSDKEnabled("com.chartboost")) {
                    return;
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/y$1;->a(Landroid/view/MotionEvent;)V");
                handleTouch(event);
                instance.stopMeasure("Lcom/chartboost/sdk/impl/y$1;->a(Landroid/view/MotionEvent;)V");
            }

            protected void handleTouch(MotionEvent event) {

                // The button is disabled before model.q().g() runs, and no code in this class
                // enables it again.
                y.this.watchButton.setEnabled(false);

                y.this.model.q().g();
            }

            // Like the outer panel, the button reports a 0x0 measured size while the SDK is
            // disabled.
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (!DexBridge.isSDKEnabled("com.chartboost")) {
                    setMeasuredDimension(0, 0);
                    return;
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // Closes the timing started in beginWatchButtonInit, which ran before ay's constructor
        // because it was evaluated as the constructor argument.
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/y$1;-><init>(Lcom/chartboost/sdk/impl/y;Landroid/content/Context;)V");
        watchButton.setContentDescription("CBWatch");
        watchButton.setPadding(0, 0, 0, padding);

        // For watch button
        watchButton.a(ImageView.ScaleType.FIT_CENTER);
        watchButton.setPadding(padding, padding, padding, padding);
        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The button's layout params are filled in through the model using its G field, the same
        // field given to watchButton.a below.
        videoView.a(buttonLayoutParams, videoView.G, 1.0f);
        iconView.a(videoView.H);
        watchButton.a(videoView.G);

        // The icon row is added before the button, so in this vertical layout the button sits
        // below the icon and title.
        addView(iconRow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(watchButton, buttonLayoutParams);

        // Applies the first background now that model is set.
        this.refresh();
    }

    // Logs construction of the watch button and starts SafeDK timing before its superclass constructor runs
    private static Context beginWatchButtonInit(final Context context) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/y$1;-><init>(Lcom/chartboost/sdk/impl/y;Landroid/content/Context;)V");
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/y$1;-><init>(Lcom/chartboost/sdk/impl/y;Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/y$1;-><init>(Lcom/chartboost/sdk/impl/y;Landroid/content/Context;)V");
        // Returns its argument unchanged so the call can sit inside the superclass constructor
        // argument list.
        return context;
    }

    public void refreshImpl() {
        this.setDarkBackground(model.s());
    }

    /**
     * The color is stored even while model.s() is true and black is shown instead; it appears once
     * a later refresh or setDarkBackground call passes false.
     */
    public void setTitleImpl(String text, int backgroundColor) {
        titleView.setText(text);
        this.backgroundColor = backgroundColor;
        this.setDarkBackground(model.s());
    }

    public void setDarkBackgroundImpl(boolean isDarkBackground) {
        // Black wins whenever the flag is true; otherwise the stored color is used, which before
        // any setTitle call is the Integer.MIN_VALUE default.
        setBackgroundColor(isDarkBackground ? Color.BLACK : backgroundColor);
    }

    /**
     * this(...) must be first, so beginInit runs as an argument to log and start timing before
     * LinearLayout's constructor; the timing stops after initImpl finishes.
     */
    public y(final Context context, final v model) {
        this(context, model, beginInit());
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/y;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    }

    /**
     * When the SDK was disabled at construction, no children are added and model, iconView,
     * titleView and watchButton stay null.
     */
    private y(final Context context, final v model, final boolean sdkEnabled) {
        super(context);
        if (sdkEnabled) {
            initImpl(context, model);
        }
    }

    // Logs construction and starts SafeDK timing before the superclass constructor runs
    private static boolean beginInit() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/y;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/y;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        return DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/y;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    }

    public void refresh() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/y;->a()V");
        // The check repeats here even though initImpl calls refresh, since it is public and can
        // also be called later.
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/y;->a()V");
        refreshImpl();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/y;->a()V");
    }

    public void setTitle(String text, int backgroundColor) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/y;->a(Ljava/lang/String;I)V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/y;->a(Ljava/lang/String;I)V");
        setTitleImpl(text, backgroundColor);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/y;->a(Ljava/lang/String;I)V");
    }

    public void setDarkBackground(boolean isDarkBackground) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/y;->a(Z)V");
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/y;->a(Z)V");
        setDarkBackgroundImpl(isDarkBackground);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/y;->a(Z)V");
    }

    /**
     * Reports a 0x0 measured size while the SDK is disabled, so the whole panel asks its parent
     * for no space.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.chartboost")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
