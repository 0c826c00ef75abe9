/*
 * Builds and fills a horizontal bar that holds an icon image beside a bold, centred title. a()
 * builds the layout through buildView, which stores the container, icon and title views in fields;
 * setIcon and setTitle later write into those fields, so they rely on a() having built the views
 * first. Each public hook logs through SafeDK and, while the Chartboost SDK is disabled, returns a
 * placeholder, zero or nothing. Otherwise it times its work with StartTimeStats under a key naming
 * the method, and b() reports a fixed preferred height.
 */
package com.chartboost.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chartboost.sdk.Libraries.CBUtility;
import com.chartboost.sdk.Libraries.h;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Layout handler for combined Icon Image View + Text Title Bar View
 */

@SuppressLint("ViewConstructor")
public class IconTitleView extends z {
    private LinearLayout container;

    private ax       iconView;
    private TextView titleView;

    /**
     * Passes the context, after the SafeDK start hook, and content to the z superclass; logInit()
     * has already run while this constructor's arguments were evaluated.
     */
    private IconTitleView(Context context, v content, StartTimeStats stats) {
        super(beginInitMeasure(context), content);
    }

    public IconTitleView(Context context, v content) {
        // Timing started in beginInitMeasure is stopped here, after the superclass constructor has
        // finished.
        this(context, content, logInit());
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/w;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
    }

    /** SafeDK logging done before the delegating constructor runs */
    private static StartTimeStats logInit() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/w;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        return StartTimeStats.getInstance();
    }

    /** SafeDK logging and timing start done before the super constructor runs */
    private static Context beginInitMeasure(Context context) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/w;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/w;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/impl/v;)V");
        return context;
    }


    protected View buildView() {

        Context c = getContext();
        // The padding unit is 8 density-independent pixels converted to pixels and rounded: at
        // density 2.0 it is 16, at 1.5 it is 12.
        int padTop = Math.round(getContext().getResources().getDisplayMetrics().density * 8f);

        container = new LinearLayout(c);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);

        //Image
        int iconSize = CBUtility.a(36, c);
        iconView = new ax(c);
        // The icon keeps equal padding on all four sides inside its fixed square of iconSize by
        // iconSize.
        iconView.setPadding(padTop, padTop, padTop, padTop);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        //Text Title
        titleView = new TextView(c);
        // Left padding is half the unit, so the title sits closer to the icon: at density 2.0 this
        // gives 8 px on the left and 16 px on the other sides.
        titleView.setPadding(padTop/2, padTop, padTop, padTop);
        titleView.setTextColor(0xFF171515);
        // The size is in scaled pixels, so it follows the user's font scale setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);

        //add views to container
        if(iconView != null)
            container.addView(iconView, imageParams);

        // The title is only as wide as its text but fills the bar's height, so its centre gravity
        // also centres it vertically.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(titleView != null)
            container.addView(titleView, titleParams);

        return container;
    }

    public void applyIcon(h icon) {
        // iconView is set only by buildView, so this needs a() to have run with the SDK enabled.
        iconView.a(icon);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void applyTitle(String title) {
        // Same precondition as applyIcon, here on titleView.
        titleView.setText(title);
    }

    protected int getPreferredHeight() {
        // Returned unchanged by b() while the SDK is enabled.
        return 48;
    }

    // returns an empty view while the SDK is disabled
    @Override
    protected View a() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/w;->a()Landroid/view/View;");
        // The placeholder is made from SafeDK's application context and is not stored, so
        // container, iconView and titleView stay unset.
        if(!DexBridge.isSDKEnabled("com.chartboost"))
            return new View(SafeDK.getInstance().getApplicationContext());
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/w;->a()Landroid/view/View;");
        View view = buildView();
        stats.stopMeasure("Lcom/chartboost/sdk/impl/w;->a()Landroid/view/View;");
        return view;
    }

    public void setIcon(h icon) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/w;->a(Lcom/chartboost/sdk/Libraries/h;)V");
        // While the SDK is disabled the icon is dropped, not kept for later.
        if(!DexBridge.isSDKEnabled("com.chartboost"))
            return;
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/w;->a(Lcom/chartboost/sdk/Libraries/h;)V");
        applyIcon(icon);
        stats.stopMeasure("Lcom/chartboost/sdk/impl/w;->a(Lcom/chartboost/sdk/Libraries/h;)V");
    }

    public void setTitle(String title) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/w;->a(Ljava/lang/String;)V");
        if(!DexBridge.isSDKEnabled("com.chartboost"))
            return;
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/w;->a(Ljava/lang/String;)V");
        applyTitle(title);
        stats.stopMeasure("Lcom/chartboost/sdk/impl/w;->a(Ljava/lang/String;)V");
    }

    @Override
    protected int b() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/w;->b()I");
        // A zero height while the SDK is disabled matches the zero size reported by onMeasure.
        if(!DexBridge.isSDKEnabled("com.chartboost"))
            return 0;
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/w;->b()I");
        int height = getPreferredHeight();
        stats.stopMeasure("Lcom/chartboost/sdk/impl/w;->b()I");
        return height;
    }

    // takes no space while the SDK is disabled
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!DexBridge.isSDKEnabled("com.chartboost")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
