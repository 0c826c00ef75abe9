/*
 * Builds a vertical, vertically centred column holding an ad's title view with, below it, whatever
 * layout r.a returns for the ad. The column exposes the title view and a minimum count of visible
 * title characters, which c reads while measuring. The constructor and both getters log their
 * signature and check DexBridge for the ad package first. When the check fails, the constructor
 * stops its timing and leaves the column empty, the getters return 0 or a fresh TextView, and
 * onMeasure reports a zero size. Otherwise each getter calls its safedk_ twin between
 * StartTimeStats start and stop calls.
 */
package com.facebook.ads.internal.view.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.internal.view.r;
import com.facebook.ads.internal.view.t;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class b extends LinearLayout {
    /**
     * Title view built in the constructor and handed out by getTitleTextView; it stays null when
     * the constructor returns early.
     */
    private t a;
    /**
     * Title length capped at 21, or 21 when the ad has no title; it stays 0 when the constructor
     * returns early.
     */
    private int b;

    public b(Context context, NativeAd nativeAd, NativeAdViewAttributes attributes) {

        super(context);

        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/b;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        // Logged a second time for the measured constructor body
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/b;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;)V");
        // Checks the SDK and starts timing in one call; on false only the stop is issued, so no
        // child views are added.
        if (!DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/component/b;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;)V")) {
            instance.stopMeasure("Lcom/facebook/ads/internal/view/component/b;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;)V");
            return;
        }

        setOrientation(1);
        setVerticalGravity(16);

        a = new t(getContext(), 2);
        // The minimum size sits two units below the configured title size, e.g. a title size of 16
        // gives 14.
        a.setMinTextSize((float) (attributes.getTitleTextSize() - 2));
        a.setText(nativeAd.getAdTitle());
        r.a(a, attributes);
        a.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        if (a != null) {
            this.addView(a);
        }
        // Worked cases: a 12-character title gives 12, a 40-character title gives 21, and a null
        // title gives 21.
        b = (nativeAd.getAdTitle() != null) ? Math.min(nativeAd.getAdTitle().length(), 21) : 21;
        LinearLayout layout;
        // r.a may return null, in which case the column holds only the title.
        if ((layout = r.a(context, nativeAd, attributes)) != null) {
            this.addView(layout);
        }

        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/b;-><init>(Landroid/content/Context;Lcom/facebook/ads/NativeAd;Lcom/facebook/ads/NativeAdViewAttributes;)V");
    }

    public int getMinVisibleTitleCharacters() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/b;->getMinVisibleTitleCharacters()I");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/component/b;->getMinVisibleTitleCharacters()I");
        int result = safedk_b_getMinVisibleTitleCharacters_a8e51d15b79be293473a11f50f719d2b();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/b;->getMinVisibleTitleCharacters()I");
        return result;
    }

    public TextView getTitleTextView() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/component/b;->getTitleTextView()Landroid/widget/TextView;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return new TextView(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/component/b;->getTitleTextView()Landroid/widget/TextView;");
        TextView view = safedk_b_getTitleTextView_58b1c8f9d94232a3cfbef608639bca6b();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/component/b;->getTitleTextView()Landroid/widget/TextView;");
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the SDK disabled the column measures as 0x0, so it takes no space in its parent.
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int safedk_b_getMinVisibleTitleCharacters_a8e51d15b79be293473a11f50f719d2b() {

        return b;
    }

    public TextView safedk_b_getTitleTextView_58b1c8f9d94232a3cfbef608639bca6b() {

        return a;
    }

}
