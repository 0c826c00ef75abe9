/*
 * Builds a native ad header: a vertical container holds a padded column, and that column holds a
 * horizontal row (icon, title column b, call-to-action button) plus an optional body text. The
 * icon's side length comes from a(), which scales the ad width by 3/4 when a body is shown and by
 * 1 otherwise. On each enabled measure pass the row is measured once. If the title's last
 * displayed character falls short of b's minimum visible count, the icon is removed from the row
 * and the row is measured again. The constructor, getters and onMeasure all pass through a
 * DexBridge check; the constructor, the getters, a() and onMeasure also pass through
 * StartTimeStats timing.
 */
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.internal.view.r;
import com.facebook.ads.internal.view.AutoResizeTextView2;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class c extends LinearLayout {
    /**
     * Horizontal row holding the icon, then a text row with the title column and the button;
     * onMeasure may remove the icon from it.
     */
    private LinearLayout d;
    /**
     * Icon view, sized from a() and filled by NativeAd.downloadAndDisplayImage.
     */
    private ImageView a;
    /**
     * Title column whose title view and minimum character count drive the icon-removal check in
     * onMeasure.
     */
    private b b;
    /**
     * Call-to-action button text, styled with the button colours from the attributes.
     */
    private TextView c;

    public c(Context context, NativeAd nativeAd, NativeAdViewAttributes attributes, boolean showBody, int adWidth) {

        super(context);

        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/c;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;ZI)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        // Logged a second time for the measured constructor body
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/c;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;ZI)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/component/c;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;ZI)V")) {
            instance.stopMeasure("Lcom/facebook/ads/internal/view/component/c;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;ZI)V");
            return;
        }

        // Density turns dp values into pixels, e.g. density 2.0 makes each 15dp margin 30px.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        setVerticalGravity(16);
        setOrientation(1);
        LinearLayout paddedLayout;
        (paddedLayout = new LinearLayout(getContext())).setOrientation(1);
        paddedLayout.setGravity(16);
        // The padded column matches its parent in both directions with a 15dp margin on every
        // side.
        LinearLayout.LayoutParams padLayoutParams;
        (padLayoutParams = new LinearLayout.LayoutParams(-1, -1))
                .setMargins(Math.round((float)15.0F * dm.density), Math.round((float)15.0F * dm.density), Math.round((float)15.0F * dm.density), Math.round((float)15.0F * dm.density));
        paddedLayout.setLayoutParams(padLayoutParams);
        if (paddedLayout != null) {
            addView(paddedLayout);
        }

        (d = new LinearLayout(getContext())).setOrientation(0);
        d.setGravity(16);
        // Zero height with weight 3: with a body of weight 1 the row gets three quarters of the
        // free height; without a body it takes all of it.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(-1, 0);
        contentLayoutParams.weight = 3.0F;
        d.setLayoutParams(contentLayoutParams);
        if (d != null) {
            paddedLayout.addView(d);
        }

        a = new f(getContext());
        // iconSize is scaled by density before use, so an iconSize of 225 at density 2.0 yields a
        // 450px square.
        int iconSize = a(showBody, adWidth);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(Math.round((float) iconSize * dm.density), Math.round((float) iconSize * dm.density));
        // The 15dp right margin separates the icon from the title column.
        iconLayoutParams.setMargins(0, 0, Math.round((float)15.0F * dm.density), 0);
        a.setLayoutParams(iconLayoutParams);
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), a);
        if (a != null) {
            d.addView(a);
        }

        LinearLayout textLayout;
        (textLayout = new LinearLayout(getContext())).setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        textLayout.setOrientation(0);
        textLayout.setGravity(16);
        if (textLayout != null) {
            d.addView(textLayout);
        }

        b = new b(getContext(), nativeAd, attributes);
        // The title wraps its width and fills the row height; its weight of 0.5 against the
        // button's 0.25 splits spare width 2:1 in the title's favour.
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(-2, -1);
        titleLayoutParams.setMargins(0, 0, Math.round((float)15.0F * dm.density), 0);
        titleLayoutParams.weight = 0.5F;
        b.setLayoutParams(titleLayoutParams);
        if (b != null) {
            textLayout.addView(b);
        }

        (c = new TextView(getContext())).setPadding(Math.round((float)6.0F * dm.density), Math.round((float)6.0F * dm.density), Math.round((float)6.0F * dm.density), Math.round((float)6.0F * dm.density));
        // The button text is padded 6dp on every side, limited to two lines with a trailing
        // ellipsis, and centred (gravity 17).
        c.setText(nativeAd.getAdCallToAction());
        c.setTextColor(attributes.getButtonTextColor());
        c.setTextSize(14.0F);
        // Style 1 makes the typeface bold.
        c.setTypeface(attributes.getTypeface(), 1);
        c.setMaxLines(2);
        c.setEllipsize(TextUtils.TruncateAt.END);
        c.setGravity(17);
        // Rounded button background: 5dp corner radius, and a stroke of 1px because the width
        // passed to setStroke is not scaled by density.
        GradientDrawable background = new GradientDrawable();
        background.setColor(attributes.getButtonColor());
        background.setCornerRadius(dm.density * 5.0F);
        background.setStroke(1, attributes.getButtonBorderColor());
        c.setBackgroundDrawable(background);
        LinearLayout.LayoutParams ctaLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        ctaLayoutParams.weight = 0.25F;
        c.setLayoutParams(ctaLayoutParams);
        if (c != null) {
            textLayout.addView(c);
        }

        AutoResizeTextView2 bodyView;
        // The body is added only when showBody is true; with height 0 and weight 1 it fills the
        // space the row leaves, and gravity 80 keeps its text at the bottom.
        if (showBody) {
            (bodyView = new AutoResizeTextView2(getContext())).setText(nativeAd.getAdBody());
            r.b(bodyView, attributes);
            // The body's minimum text size is one unit below the configured description size.
            bodyView.setMinTextSize((float)(attributes.getDescriptionTextSize() - 1));
            LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(-1, 0);
            bodyLayoutParams.weight = 1.0F;
            bodyView.setLayoutParams(bodyLayoutParams);
            bodyView.setGravity(80);
            if (bodyView != null) {
                paddedLayout.addView(bodyView);
            }
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/c;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;ZI)V");
    }

    private int a(boolean containsBody, int adWidth) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/c;->a(ZI)I");
        // Returns 0 when the SDK check fails; otherwise the size comes from the safedk_ twin
        // inside a timing window.
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/component/c;->a(ZI)I");
        int result = safedk_c_a_4946a75632e395cbcd4cd0a9737499d0(containsBody, adWidth);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/c;->a(ZI)I");
        return result;
    }

    /**
     * Subtracts 30 from the width, then multiplies by 3/4 with a body or by 3/3 without. Example:
     * adWidth 330 gives 300 * 0.75 = 225 with a body and 300 without; the cast truncates any
     * fraction.
     */
    private int safedk_c_a_4946a75632e395cbcd4cd0a9737499d0(boolean containsBody, int adWidth) {
        int widthWithPadding;
        widthWithPadding = adWidth - 30;

        return (int) (widthWithPadding * (3.0 / (containsBody ? 3 + 1 : 3)));
    }

    public TextView getCallToActionView() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/c;->getCallToActionView()Landroid/widget/TextView;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return new TextView(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/component/c;->getCallToActionView()Landroid/widget/TextView;");
        TextView view = safedk_c_getCallToActionView_557c7913c211986c307f7f0209ac7b29();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/c;->getCallToActionView()Landroid/widget/TextView;");
        return view;
    }

    public ImageView getIconView() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/c;->getIconView()Landroid/widget/ImageView;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return new ImageView(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/component/c;->getIconView()Landroid/widget/ImageView;");
        ImageView view = safedk_c_getIconView_4601cf215e0c043097c8dcd7966782cc();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/c;->getIconView()Landroid/widget/ImageView;");
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/c;->onMeasure(II)V");
        // With the SDK disabled the children are still measured by the superclass, but this view's
        // own size is then forced to 0x0.
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/component/c;->onMeasure(II)V");
        safedk_c_onMeasure_84a0b9d9bf94858311fadabed756883d(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/c;->onMeasure(II)V");
    }

    public TextView safedk_c_getCallToActionView_557c7913c211986c307f7f0209ac7b29() {

        return c;
    }

    public ImageView safedk_c_getIconView_4601cf215e0c043097c8dcd7966782cc() {

        return a;
    }

    protected void safedk_c_onMeasure_84a0b9d9bf94858311fadabed756883d(int widthMeasureSpec, int heightMeasureSpec) {

        // The first pass must run before the check, because the title's text layout and line count
        // only reflect the current width after measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TextView titleTextView;
        // Drop the icon when too little of the title would be visible
        if ((titleTextView = b.getTitleTextView()).getLayout().getLineEnd(titleTextView.getLineCount() - 1) < b.getMinVisibleTitleCharacters()) {
            // Example: the minimum is 21 but the last line ends at offset 12, so the icon goes.
            // The row is re-measured because the first pass's sizes still reserve room for the
            // icon. Nothing adds the icon back, so it stays out for every later pass.
            d.removeView(a);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

}
