/*
 * Shows an interstitial ad as a horizontal carousel of cards inside an AudienceNetworkActivity.
 * The entry method reads the serialized ad data from the launching Intent and copies its fields,
 * plus one k.a entry per ad item, into instance state. It then builds the layout for the current
 * orientation and records a start time. Each overridden or accessor method logs, returns early
 * when the com.facebook.ads SDK is disabled, and otherwise times a companion safedk_ method that
 * holds the real body. A configuration change clears the view tree and rebuilds it, and onDestroy
 * reports the elapsed time and a final event before releasing the views and the n object.
 */
package com.facebook.ads.internal.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.internal.adapters.c;
import com.facebook.ads.internal.k.ai;
import com.facebook.ads.internal.k.b;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class l extends o {
    /**
     * Set from adData.a(). It is handed to the adapter, used as the first argument of b_3.a and
     * b_3.g, and when it is empty both the impression callback and onDestroy skip sending those
     * events.
     */
    private String h_3;
    /**
     * Holds one entry per ad item, each carrying its own index and the total count. Its size sets
     * the page indicator's count, and onDestroy sets it to null.
     */
    private List<k.a> k;

    /**
     * Wall-clock milliseconds taken right after the first layout is built; onDestroy passes it
     * together with j to b.a.
     */
    private long i;

    /**
     * Shared by the adapter, the n callback and onDestroy. Its b() result gates the callback's
     * one-time block, and e() supplies the encoded touch extra.
     */
    private ai f = new ai();

    /**
     * Root vertical container, created anew by every setUpLayout call and emptied and dropped by
     * a().
     */
    @Nullable private LinearLayout g;
    /**
     * Horizontal carousel, recreated on each layout pass and added to g only after it is fully
     * configured.
     */
    @Nullable private RecyclerView m;
    /**
     * Created only for portrait; after a() it stays null in landscape, which is why the scroll
     * listener and the addView step both check it for null.
     */
    @Nullable private com.facebook.ads.internal.view.component.d l_2;

    /**
     * Set from adData.f(); onDestroy passes it to b.a along with the start time i.
     */
    private String j;
    /**
     * Set from adData.i() and adData.j(). Because n is a fresh object after every rebuild, both
     * are applied to it again through n.a(o) and n.b(p) each time.
     */
    private int o;
    private int p;
    /**
     * Replaced on each setUpLayout. onConfigurationChanged calls b() on the old instance before
     * the rebuild, and onDestroy calls b() and then sets it to null.
     */
    private com.facebook.ads.internal.l.a n;

    public l(Context context, final com.facebook.ads.internal.h.f adEventDispatcher) {
        // Java allows no statement before this(...), so the measurement is started inside the
        // argument expression and handed to the private constructor, which stops it once super has
        // run.
        this(context, adEventDispatcher, startConstructorMeasure());
    }

    private l(Context context, com.facebook.ads.internal.h.f adEventDispatcher, StartTimeStats instance) {
        super(context, adEventDispatcher);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;)V");
    }

    // The SafeDK logging has to run before the superclass constructor
    private static StartTimeStats startConstructorMeasure() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;)V");
        // Timing starts only when the SDK is enabled, but the private constructor calls
        // stopMeasure on the returned instance either way.
        DexBridge.startMeasureIfSDKEnabled("com.facebook.ads|Lcom/facebook/ads/internal/view/l;-><init>(Landroid/content/Context;Lcom/facebook/ads/internal/h/f;)V");
        return instance;
    }

    /**
     * Lets the anonymous callback read f. When the SDK is disabled it returns null instead of the
     * field; otherwise the read is timed.
     */
    static ai access$6900(l view) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->a(Lcom/facebook/ads/internal/view/l;)Lcom/facebook/ads/internal/k/ai;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/l;->a(Lcom/facebook/ads/internal/view/l;)Lcom/facebook/ads/internal/k/ai;");
        ai touchData = safedk_l_a_b6963a92b950ff90f6011e73b109cc00(view);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->a(Lcom/facebook/ads/internal/view/l;)Lcom/facebook/ads/internal/k/ai;");
        return touchData;
    }

    static ai safedk_l_a_b6963a92b950ff90f6011e73b109cc00(l view) {
        return view.f;
    }

    /**
     * Same wrapping for h_3, except that a disabled SDK yields DexBridge.generateEmptyObject's
     * String rather than null.
     */
    static String access$7000(l view) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->b(Lcom/facebook/ads/internal/view/l;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/l;->b(Lcom/facebook/ads/internal/view/l;)Ljava/lang/String;");
        String value = safedk_l_b_f4fa8428388861459a64556ad10eff7c(view);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->b(Lcom/facebook/ads/internal/view/l;)Ljava/lang/String;");
        return value;
    }

    static String safedk_l_b_f4fa8428388861459a64556ad10eff7c(l view) {
        return view.h_3;
    }

    /**
     * Reads n for the callback; a disabled SDK makes it return null.
     */
    static com.facebook.ads.internal.l.a access$7100(l view) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->c(Lcom/facebook/ads/internal/view/l;)Lcom/facebook/ads/internal/l/a;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/l;->c(Lcom/facebook/ads/internal/view/l;)Lcom/facebook/ads/internal/l/a;");
        com.facebook.ads.internal.l.a tracker = safedk_l_c_fc9d079af5518414228bbd82501ca38b(view);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->c(Lcom/facebook/ads/internal/view/l;)Lcom/facebook/ads/internal/l/a;");
        return tracker;
    }

    static com.facebook.ads.internal.l.a safedk_l_c_fc9d079af5518414228bbd82501ca38b(l view) {
        return view.n;
    }

    /**
     * Reads l_2 for the scroll listener; a disabled SDK returns the generated empty object of that
     * type instead of the field.
     */
    static com.facebook.ads.internal.view.component.d access$7200(l view) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->d(Lcom/facebook/ads/internal/view/l;)Lcom/facebook/ads/internal/view/component/d;");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return (com.facebook.ads.internal.view.component.d) DexBridge.generateEmptyObject("Lcom/facebook/ads/internal/view/component/d;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/l;->d(Lcom/facebook/ads/internal/view/l;)Lcom/facebook/ads/internal/view/component/d;");
        com.facebook.ads.internal.view.component.d indicator = safedk_l_d_d9a5ad547a89c3bec356491a326ffbc6(view);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->d(Lcom/facebook/ads/internal/view/l;)Lcom/facebook/ads/internal/view/component/d;");
        return indicator;
    }

    static com.facebook.ads.internal.view.component.d safedk_l_d_d9a5ad547a89c3bec356491a326ffbc6(l view) {
        return view.l_2;
    }

    /**
     * A null Intent yields DexBridge.generateEmptyObject's Serializable instead of calling
     * getSerializableExtra on null.
     */
    public static Serializable safedk_Intent_getSerializableExtra_92b18b5a9580afdbe28bd6d735722106(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getSerializableExtra(Ljava/lang/String;)Ljava/io/Serializable;");
        if (intent == null) {
            return (Serializable) DexBridge.generateEmptyObject("Ljava/io/Serializable;");
        }
        return intent.getSerializableExtra(name);
    }

    @Override
    public void a(Intent intent, Bundle savedInstanceState, AudienceNetworkActivity audienceNetworkActivity) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->a(Landroid/content/Intent;Landroid/os/Bundle;Lcom/facebook/ads/AudienceNetworkActivity;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/l;->a(Landroid/content/Intent;Landroid/os/Bundle;Lcom/facebook/ads/AudienceNetworkActivity;)V");
        safedk_l_a_989057de05e2951d8b7bd983cd2526af(intent, savedInstanceState, audienceNetworkActivity);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->a(Landroid/content/Intent;Landroid/os/Bundle;Lcom/facebook/ads/AudienceNetworkActivity;)V");
    }

    /**
     * The order matters. The superclass receives the activity and the ad data first, then the
     * fields are copied, and only then is the layout built, because setUpLayout reads k, h_3, o
     * and p.
     */
    public void safedk_l_a_989057de05e2951d8b7bd983cd2526af(Intent intent, Bundle savedInstanceState, AudienceNetworkActivity audienceNetworkActivity) {
        // The extra stored under "ad_data_bundle" is cast directly to u, so a different type there
        // would fail the cast.
        com.facebook.ads.internal.adapters.u adData = (com.facebook.ads.internal.adapters.u) safedk_Intent_getSerializableExtra_92b18b5a9580afdbe28bd6d735722106(intent,
                "ad_data_bundle");
        super.a(audienceNetworkActivity, adData);
        a(adData);
        // Uses the activity's current orientation so that the first layout matches the screen as
        // it is.
        setUpLayout(audienceNetworkActivity.getResources().getConfiguration().orientation);
        // Taken after the layout is built, so the duration onDestroy reports starts from here.
        i = System.currentTimeMillis();
    }

    private void a(com.facebook.ads.internal.adapters.u adData) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->a(Lcom/facebook/ads/internal/adapters/u;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/l;->a(Lcom/facebook/ads/internal/adapters/u;)V");
        safedk_l_a_fcf602e6722f3305586a62aece6d127d(adData);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->a(Lcom/facebook/ads/internal/adapters/u;)V");
    }

    /**
     * Flattens adData into fields. For example, three ad items produce k entries with (index,
     * count) of (0,3), (1,3) and (2,3), each followed by that item's f, a, c, d and e values.
     */
    private void safedk_l_a_fcf602e6722f3305586a62aece6d127d(com.facebook.ads.internal.adapters.u adData) {
        h_3 = adData.a();
        j = adData.f();
        o = adData.i();
        p = adData.j();
        List<c> adItems = adData.d();
        // Sized to the item count up front. An empty item list gives an empty k, and in portrait a
        // page indicator built with a count of zero.
        k = new ArrayList<>(adItems.size());
        for (int i = 0; i < adItems.size(); i++) {
            c adItem = adItems.get(i);
            k.add(new k.a(i, adItems.size(),
                    adItem.f(),
                    adItem.a(),
                    adItem.c(),
                    adItem.d(),
                    adItem.e()
            ));
        }
    }

    public void a() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->a()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/l;->a()V");
        safedk_l_a_d26d378887dc00570fd2105cedcf9b49();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->a()V");
    }

    /**
     * Each of the three views is null-checked before its children are removed and its reference
     * dropped, so a second call, or one made before any layout exists, changes nothing.
     */
    public void safedk_l_a_d26d378887dc00570fd2105cedcf9b49() {
        if(g != null) {
            g.removeAllViews();
            g = null;
        }
        if(m != null) {
            m.removeAllViews();
            m = null;
        }
        if(l_2 != null) {
            l_2.removeAllViews();
            l_2 = null;
        }
    }

    @Override
    public void a(Bundle outState) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->a(Landroid/os/Bundle;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/l;->a(Landroid/os/Bundle;)V");
        safedk_l_a_c71e1f2366ae4b26edddf4c14d1040af(outState);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->a(Landroid/os/Bundle;)V");
    }

    /**
     * The body is empty, so nothing is written to outState.
     */
    public void safedk_l_a_c71e1f2366ae4b26edddf4c14d1040af(Bundle outState) {

    }

    @Override
    public void h() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->h()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/l;->h()V");
        safedk_l_h_f965f6da91fbe9b487701d0cce3de071();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->h()V");
    }

    public void safedk_l_h_f965f6da91fbe9b487701d0cce3de071() {

    }

    @Override
    public void i() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->i()V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/l;->i()V");
        safedk_l_i_4dcd5e51e0586f0cc2424e1ff60366af();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->i()V");
    }

    public void safedk_l_i_4dcd5e51e0586f0cc2424e1ff60366af() {

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        // With the SDK disabled, the superclass still handles the change; only this class's
        // rebuild is skipped.
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads",
                "Lcom/facebook/ads/internal/view/l;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        safedk_l_onConfigurationChanged_1388628699d3ca832811dc0397e3aaae(newConfig);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
    }

    /**
     * Clears the old views and calls b() on the old n before setUpLayout replaces everything, so
     * cards are re-sized for the new screen shape instead of being kept.
     */
    public void safedk_l_onConfigurationChanged_1388628699d3ca832811dc0397e3aaae(Configuration newConfig) {
        a();
        if (n != null) {
            n.b();
        }
        setUpLayout(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->onDestroy()V");
        // With the SDK disabled, only the superclass teardown runs; no event is reported and no
        // fields are cleared.
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            super.onDestroy();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/l;->onDestroy()V");
        safedk_l_onDestroy_3a5802f7356dc09cc11db46c3d6a8304();
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->onDestroy()V");
    }

    public void safedk_l_onDestroy_3a5802f7356dc09cc11db46c3d6a8304() {
        super.onDestroy();
        // Runs after the superclass teardown and reports a value built from the start time i and j
        // through b.a and k.c.a.
        com.facebook.ads.internal.k.c.a(b.a(i, ((b.a) null).c, j));

        // The closing event is sent only when h_3 is non-empty. Its extras are filled by n.a, then
        // get a "touch" entry made by k.h.a from f.e().
        if (!TextUtils.isEmpty(h_3)) {
            Map<String, String> extraData = new HashMap<>();
            n.a(extraData);

            extraData.put("touch", com.facebook.ads.internal.k.h.a(f.e()));
            b_3.g(h_3, extraData);
        }

        // The views and n are released only after n has filled the extras above.
        a();
        n.b();
        n = null;
        k = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Set Zero Dims
        boolean enabled = DexBridge.isSDKEnabled("com.facebook.ads");
        // When the SDK is disabled, the view reports a 0×0 size so it takes no space in the
        // layout.
        if (enabled == false) {
        setMeasuredDimension(0, 0);
        return;
    }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setUpLayout(int orientation) {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/facebook/ads/internal/view/l;->setUpLayout(I)V");
        if (!DexBridge.isSDKEnabled("com.facebook.ads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.ads", "Lcom/facebook/ads/internal/view/l;->setUpLayout(I)V");
        safedk_l_setUpLayout_de482297974b09c169de92de3e83b936(orientation);
        instance.stopMeasure("Lcom/facebook/ads/internal/view/l;->setUpLayout(I)V");
    }

    public void safedk_l_setUpLayout_de482297974b09c169de92de3e83b936(int orientation) {
        g = new LinearLayout(getContext());

        // Portrait centers the column vertically. Every other value, including undefined or square
        // orientations, pins it to the top.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                g.setGravity(Gravity.CENTER);
                break;
            default:
                g.setGravity(Gravity.TOP);
                break;
        }

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        g.setLayoutParams(params);
        g.setOrientation(LinearLayout.VERTICAL);


        // Uses the system-wide display metrics rather than the view's context, so all sizes follow
        // the full screen.
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        final float dpRatio = displayMetrics.density;
        final int widthPixels = displayMetrics.widthPixels;
        final int heightPixels = displayMetrics.heightPixels;

        int cardWidth, cardHeight, horizontalPadding, interItemSpacing;

        /*
        Calculate item sizes based on orientation.
        For portrait mode, leave a 16 dp horizontal margin on each side.
        For landscape mode, the card height leaves 120 dp of the screen height free.
         */

        boolean alignCarouselToTop = false;

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Example at 1080×1920 px and density 3: cardWidth = 1080 − 96 = 984, cardHeight =
                // min(984, 960) = 960, horizontalPadding = (1080 − 960) / 8 = 15, and
                // interItemSpacing = 60. cardWidth only bounds cardHeight.
                cardWidth = widthPixels - (int) (32 * dpRatio);
                cardHeight = Math.min(cardWidth, heightPixels / 2);
                horizontalPadding = (widthPixels - cardHeight) / 8;
                interItemSpacing = 4 * horizontalPadding;
                break;
            default:
                // Example at 1920×1080 px and density 3: cardHeight = 1080 − 360 = 720,
                // horizontalPadding = 24, and interItemSpacing = 48. Only this branch asks the
                // adapter to align the cards to the top.
                cardHeight = heightPixels - (int) (120 * dpRatio);
                horizontalPadding = (int) (8 * dpRatio);
                interItemSpacing = 2 * horizontalPadding;

                alignCarouselToTop = true;
                break;
        }

        m = new RecyclerView(getContext());
        m.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        // The adapter receives k, the shared f, the listener and the computed sizes. Its d_3 or e
        // argument is picked by orientation in the same way as for the page indicator below.
        m.setAdapter(new k(
                k,
                b_3,
                f,
                getAudienceNetworkListener(),
                orientation == Configuration.ORIENTATION_PORTRAIT ? d_3 : e,
                h_3,
                cardHeight,
                horizontalPadding,
                interItemSpacing,
                alignCarouselToTop
        ));

        // A horizontal, non-reversed manager, so adapter positions run left to right in item order
        // and the positions used by the scroll listener match k's indices.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        m.setLayoutManager(linearLayoutManager);

        // Impression tracking for the carousel
        n = new com.facebook.ads.internal.l.a(m, 1, new com.facebook.ads.internal.l.a.a_2() {
            @Override
            public void a() {
                final Map<String, String> extraData = new HashMap<>();
                // Runs only while f.b() is false. f.a() is called first inside the guard, then the
                // listener is told "com.facebook.ads.interstitial.impression.logged", and then
                // b_3.a gets the extras when h_3 is non-empty.
                if (!access$6900(l.this).b()) {
                    access$6900(l.this).a();
                    if (l.this.getAudienceNetworkListener() != null) {
                        l.this.getAudienceNetworkListener().a("com.facebook.ads.interstitial.impression.logged");
                    }
                    if (!TextUtils.isEmpty(access$7000(l.this))) {
                        access$7100(l.this).a(extraData);
                        extraData.put("touch", com.facebook.ads.internal.k.h.a(access$6900(l.this).e()));
                        l.this.b_3.a(access$7000(l.this), extraData);
                    }
                }
            }
        });
        // Must be reapplied here because a new n is created on every rebuild.
        n.a(o);
        n.b(p);

        // Add Pager Snapping on Portrait Mode ONLY
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Snaps the scroll so that one card settles per swipe. It is attached only in
            // portrait, so landscape scrolls freely.
            SnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(m);
            m.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // While no card is fully visible during a swipe, the indicator follows the
                    // direction of travel: dx > 0 selects the last partly visible position, and
                    // otherwise the first. For example, with positions 2 and 3 partly shown and dx
                    // = 12, position 3 is selected and set to full opacity.
                    final int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    final int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int visibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if(visibleItemPosition == RecyclerView.NO_POSITION) {
                        if(dx > 0) {
                            if(access$7200(l.this) != null) {
                                access$7200(l.this).a(lastVisibleItemPosition);
                            }
                            linearLayoutManager.findViewByPosition(lastVisibleItemPosition).setAlpha(1);
                        } else {
                            if(access$7200(l.this) != null) {
                                access$7200(l.this).a(firstVisibleItemPosition);
                            }
                            linearLayoutManager.findViewByPosition(firstVisibleItemPosition).setAlpha(1);
                        }
                    }else {
                        // When a card is fully visible it is selected and shown at full opacity.
                        // The first and last visible cards are dimmed to half unless they are that
                        // card; for example, first 1, full 2, last 3 gives alphas 0.5, 1 and 0.5.
                        if(access$7200(l.this) != null) {
                            access$7200(l.this).a(visibleItemPosition);
                        }

                        View firstItem = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
                        if(visibleItemPosition != firstVisibleItemPosition) {
                            firstItem.setAlpha(0.5f);
                        }

                        linearLayoutManager.findViewByPosition(visibleItemPosition).setAlpha(1);

                        View lastItem = linearLayoutManager.findViewByPosition(lastVisibleItemPosition);
                        if(visibleItemPosition != lastVisibleItemPosition) {
                            lastItem.setAlpha(0.5f);
                        }
                    }
                }
            });

            // Add a page indicator
            l_2 = new com.facebook.ads.internal.view.component.d(getContext(), orientation == Configuration.ORIENTATION_PORTRAIT ? d_3 : e, k.size());
            // The indicator is 8 dp tall with a 12 dp gap above it, which is 24 px and 36 px at
            // density 3.
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (8 * dpRatio));
            indicatorParams.setMargins(0, (int) (12 * dpRatio), 0, 0);
            l_2.setLayoutParams(indicatorParams);
        }

        // The order of these addView calls places the carousel above the indicator in the vertical
        // column; in landscape only the carousel is added.
        if (m != null) {
            g.addView(m);
        }
        if (l_2 != null) {
            g.addView(l_2);
        }
        // Hands the finished container to the superclass method a, together with false and the
        // orientation.
        a(g, false, orientation);

        // Called last, once the recycler has its adapter and layout manager and has been placed in
        // g.
        n.a();
    }
}
