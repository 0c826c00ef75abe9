/*
 * Builds a fixed-height native ad view from a NativeAd and its NativeAdViewAttributes, all inside
 * the constructor. The constructor sizes the outer layout from the ad type and centers a
 * width-clamped inner container. It then stacks a vertical column whose pieces depend on the type,
 * registers the collected clickable views with the ad, and overlays an AdChoicesView. Each private
 * add or compute method wraps an Internal method with SDK-enabled checks and timing, and the
 * Internal methods read the density, attributes, ad and clickableViews fields that the constructor
 * sets first. Detaching from the window unregisters the ad.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.internal.util.DisplayScale;
import com.facebook.ads.internal.view.component.c;
import com.facebook.ads.internal.view.component.g;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class NativeAdLayout extends RelativeLayout {

    /**
     * Supplies the background colour and the autoplay flags read by the add methods.
     */
    private NativeAdViewAttributes attributes;

    /**
     * Screen density copied from DisplayScale; every dp size here is multiplied by it, e.g. 280 dp
     * at density 2 is 560 px.
     */
    private float density;

    private NativeAd nativeAd;

    /**
     * Filled by addMediaViewInternal and addActionComponentInternal before the constructor passes
     * it to registerViewForInteraction.
     */
    private ArrayList<View> clickableViews;

    public NativeAdLayout(Context context,
                          NativeAd nativeAd,
                          NativeAdView.Type type,
                          NativeAdViewAttributes attributes) {

        super(context);
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/a;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdView$Type;Lcom/facebook/ads/NativeAdViewAttributes;)V");
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        // When the SDK check fails the constructor stops here, leaving every field null and the
        // layout with no background and no children.
        if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/a;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdView$Type;Lcom/facebook/ads/NativeAdViewAttributes;)V")) {
            startTimeStats.stopMeasure("Lcom/facebook/ads/internal/view/a;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdView$Type;Lcom/facebook/ads/NativeAdViewAttributes;)V");
            return;
        }
        setBackgroundColor(attributes.getBackgroundColor());
        this.attributes = attributes;
        this.nativeAd = nativeAd;
        // Density must be set before the size calculations below and before the add methods, which
        // all read it.
        this.density = DisplayScale.density;

        // The outer height is the type's height in dp scaled to pixels, e.g. a 300 dp type at
        // density 2 gives 600 px, while the width fills the parent.
        setLayoutParams(new LayoutParams(
            LayoutParams.MATCH_PARENT,
            Math.round(type.getHeight() * density)));

        // The inner container is kept between 280 and 375 dp wide and centered, so on a wide
        // screen the ad is a centered column.
        WidthClampRelativeLayout widthClampRelativeLayout = new WidthClampRelativeLayout(context);
        widthClampRelativeLayout.setMinWidth(Math.round(280 * density));
        widthClampRelativeLayout.setMaxWidth(Math.round(375 * density));
        LayoutParams widthClampLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        widthClampLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        widthClampRelativeLayout.setLayoutParams(widthClampLayoutParams);
        addView(widthClampRelativeLayout);

        LinearLayout linearLayout = new LinearLayout(context);
        // The list must exist before any add method runs, since they append to it.
        clickableViews = new ArrayList<>();
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        widthClampRelativeLayout.addView(linearLayout);

        // The cases fall through: HEIGHT_400 adds the info component and then the media view,
        // HEIGHT_300 adds only the media view, and any other type adds neither. For a 400 dp type
        // the column is 110 + 180 + 110 = 400 dp; for a 300 dp type it is 180 + 120.
        switch (type) {
            case HEIGHT_400:
                addInfoComponent(linearLayout);
            case HEIGHT_300:
                addMediaView(linearLayout);
        }
        // The action component is added for every type and always sits last in the column.
        addActionComponent(linearLayout, type);
        // Registration must come after the media view and the action component have put their
        // views in clickableViews.
        this.nativeAd.registerViewForInteraction(this, clickableViews);

        // Added to the inner container after the column, so it is laid over the column's top right
        // corner with a 4 dp margin on each side.
        AdChoicesView adChoicesView = new AdChoicesView(getContext(), this.nativeAd, true);
        // The cast requires AdChoicesView to already carry RelativeLayout params, or it throws
        // ClassCastException; the rules change that same object, so no setLayoutParams call is
        // needed.
        LayoutParams adChoicesLayoutParams = (LayoutParams) adChoicesView.getLayoutParams();
        adChoicesLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adChoicesLayoutParams.setMargins(
            Math.round(4 * density),
            Math.round(4 * density),
            Math.round(4 * density),
            Math.round(4 * density));
        widthClampRelativeLayout.addView(adChoicesView);
        startTimeStats.stopMeasure("Lcom/facebook/ads/internal/view/a;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdView$Type;Lcom/facebook/ads/NativeAdViewAttributes;)V");
    }

    private void addMediaView(ViewGroup parent) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/a;->a(Landroid/view/ViewGroup;)V");
        // With the SDK disabled nothing is added; otherwise the real work runs between start and
        // stop timing calls.
        if (!DexBridge.isSDKEnabled("com.facebook.ads"))
            return;
        StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/a;->a(Landroid/view/ViewGroup;)V");
        addMediaViewInternal(parent);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/a;->a(Landroid/view/ViewGroup;)V");
    }

    private void addActionComponent(ViewGroup parent, NativeAdView.Type type) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/a;->a(Landroid/view/ViewGroup;Lcom/facebook/ads/NativeAdView$Type;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads"))
            return;
        StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/a;->a(Landroid/view/ViewGroup;Lcom/facebook/ads/NativeAdView$Type;)V");
        addActionComponentInternal(parent, type);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/a;->a(Landroid/view/ViewGroup;Lcom/facebook/ads/NativeAdView$Type;)V");
    }

    private boolean isCompactHeight(NativeAdView.Type type) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/a;->a(Lcom/facebook/ads/NativeAdView$Type;)Z");
        // Reports false when the SDK is disabled, so the action component then gets the
        // non-compact setting.
        if (!DexBridge.isSDKEnabled("com.facebook.ads"))
            return false;
        StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/a;->a(Lcom/facebook/ads/NativeAdView$Type;)Z");
        boolean returnboolean = isCompactHeightInternal(type);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/a;->a(Lcom/facebook/ads/NativeAdView$Type;)Z");
        return returnboolean;
    }

    private boolean isCompactHeightInternal(NativeAdView.Type type) {
        // Only HEIGHT_300 and HEIGHT_120 count as compact; HEIGHT_400 and HEIGHT_100 do not.
        return (type == NativeAdView.Type.HEIGHT_300 || type == NativeAdView.Type.HEIGHT_120);
    }

    private int computeVerticalOffset(NativeAdView.Type type) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/a;->b(Lcom/facebook/ads/NativeAdView$Type;)I");
        // Returns 0 when the SDK is disabled, which also makes the action component 0 px tall.
        if (!DexBridge.isSDKEnabled("com.facebook.ads"))
            return 0;
        StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/a;->b(Lcom/facebook/ads/NativeAdView$Type;)I");
        int returnint = computeVerticalOffsetInternal(type);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/a;->b(Lcom/facebook/ads/NativeAdView$Type;)I");
        return returnint;
    }

    private void addInfoComponent(ViewGroup parent) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/a;->b(Landroid/view/ViewGroup;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads"))
            return;
        StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/a;->b(Landroid/view/ViewGroup;)V");
        addInfoComponentInternal(parent);
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/a;->b(Landroid/view/ViewGroup;)V");
    }

    private void addMediaViewInternal(ViewGroup parent) {
        // The media block is a 180 dp tall container in the ad's background colour, holding a
        // centered MediaView of the same height.
        RelativeLayout mediaViewContainer = new RelativeLayout(getContext());
        mediaViewContainer.setLayoutParams(new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            Math.round(180 * density)));

        mediaViewContainer.setBackgroundColor(attributes.getBackgroundColor());

        MediaView mediaView = new MediaView(getContext());
        if (mediaViewContainer != null) {
            mediaViewContainer.addView(mediaView);
        }

        // This height is truncated rather than rounded: at density 2.625, 180 dp is 472.5 px,
        // giving 472 here against 473 for the container.
        LayoutParams mediaViewLayoutParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            (int) (180 * density));
        mediaViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mediaView.setLayoutParams(mediaViewLayoutParams);

        // The autoplay flags are applied before the ad is attached to the MediaView.
        mediaView.setAutoplay(attributes.getAutoplay());
        mediaView.setAutoplayOnMobile(attributes.getAutoplayOnMobile());
        mediaView.setNativeAd(nativeAd);

        if (mediaViewContainer != null) {
            parent.addView(mediaViewContainer);
        }

        // The MediaView itself, not its container, goes into the clickable list.
        clickableViews.add(mediaView);
    }

    /**
     * Add the action component (call to action button, icon)
     */
    private void addActionComponentInternal(ViewGroup parent, NativeAdView.Type height) {
        // computeVerticalOffset is called twice, once for the constructor argument and once for
        // the height, and both values are in dp before scaling.
        c adLayout =
            new c(getContext(),
                this.nativeAd, this.attributes, isCompactHeight(height), computeVerticalOffset(height));
        // E.g. a 120 dp type at density 2 gives a 240 px tall action component.
        adLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            Math.round(computeVerticalOffset(height) * density)));
        if (adLayout != null) {
            parent.addView(adLayout);
        }

        // Both views taken from the component are added as click targets for the ad.
        clickableViews.add(adLayout.getIconView());
        clickableViews.add(adLayout.getCallToActionView());
    }

    private void addInfoComponentInternal(ViewGroup parent) {
        g nativeAdTextLayout = new g(
            getContext(),
            this.nativeAd,
            this.attributes);
        // Fixed at 110 dp, the same share that computeVerticalOffsetInternal gives the action
        // component for HEIGHT_400.
        nativeAdTextLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            Math.round(110 * density)));
        if (nativeAdTextLayout != null) {
            parent.addView(nativeAdTextLayout);
        }
    }

    /**
     * Returns the action component's height in dp. HEIGHT_400 gets half of what remains after the
     * 180 dp media view, and the info component fills the other half. HEIGHT_300 gets all of the
     * remainder. HEIGHT_120 and HEIGHT_100 have no media view and get the full type height, and
     * any other type gets 0. The division is integer, so an odd remainder loses one dp.
     */
    private int computeVerticalOffsetInternal(NativeAdView.Type height) {
        int offset;
        switch(height) {
            case HEIGHT_400:
                offset =  (height.getHeight() - 180) / 2;
                break;
            case HEIGHT_300:
                offset = height.getHeight() - 180;
                break;
            case HEIGHT_120:
            case HEIGHT_100:
                offset = height.getHeight();
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/a;->onDetachedFromWindow()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onDetachedFromWindow();
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/a;->onDetachedFromWindow()V");
        onDetachedFromWindowInternal();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/ads/internal/view/a;->onDetachedFromWindow()V");
    }

    protected void onDetachedFromWindowInternal() {
        // super runs first, then the ad's registration from the constructor is undone.
        super.onDetachedFromWindow();
        nativeAd.unregisterView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the SDK disabled the layout measures 0 by 0 and takes no space.
        if (!DexBridge.isSDKEnabled("com.facebook.ads"))
            setMeasuredDimension(0, 0);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
