/*
 * Wraps an ad container view in checks on whether the Chartboost SDK is enabled under SafeDK, and
 * times each wrapped call. The public constructor logs, then lets the private constructor start a
 * measure and build optional child views, then stops that measure. Each letter-named method and
 * each overridden View callback follows the same order: log, return a fallback if the SDK is
 * disabled, otherwise start a measure, call a named helper and stop the measure. The helpers share
 * the model and view fields, which the constructor and attachAdView fill in.
 */
package com.chartboost.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@SuppressLint("ViewConstructor")
public class bb extends RelativeLayout {

    /**
     * Null unless model.p.b was 0 at construction; read back through getPrimaryView and c.
     */
    private aw primaryView;
    private aw secondaryView;
    /**
     * Null until attachAdView gets a non-null value from model.k().
     */
    private com.chartboost.sdk.e.a adView;
    /**
     * Stays null if the SDK was disabled at construction, because the constructor returns before
     * assigning it.
     */
    private com.chartboost.sdk.Model.c model;


    /**
     * The stats argument is not read. It lets the public constructor run logConstruction() before
     * super, since Java allows only an expression inside the this(...) call.
     */
    private bb(Context context, com.chartboost.sdk.Model.c adModel, StartTimeStats stats){
        super(context);
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bb;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/Model/c;)V");
        // With the SDK disabled the container stays empty.
        if(!DexBridge.startMeasureIfSDKEnabled("com.chartboost|Lcom/chartboost/sdk/impl/bb;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/Model/c;)V")) {
            return;
        }

        model = adModel;
        // Both child views are built only when p.b is exactly 0; any other value leaves
        // primaryView and secondaryView null.
        if(model.p.b==0) {
            primaryView = new aw(context);
            addView(primaryView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            secondaryView = new aw(context);
            addView(secondaryView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // GONE keeps the second child out of layout and drawing.
            secondaryView.setVisibility(GONE);
        }
    }

    public bb(Context context, com.chartboost.sdk.Model.c adModel){
        this(context, adModel, logConstruction());
        // Closes the measure that startMeasureIfSDKEnabled opened in the private constructor.
        StartTimeStats.getInstance().stopMeasure("Lcom/chartboost/sdk/impl/bb;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/Model/c;)V");
    }

    // Logs the construction and returns the stats that time it.
    private static StartTimeStats logConstruction(){
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bb;-><init>(Landroid/content/Context;Lcom/chartboost/sdk/Model/c;)V");
        return StartTimeStats.getInstance();
    }

    /**
     * Once adView is set, later calls do nothing. A null from model.k() leaves adView null, so the
     * next call tries again.
     */
    public void attachAdView(){
        if(adView==null){
            adView = model.k();
            if(adView!=null){
                // Added after the two full-size children, so in the RelativeLayout it draws above
                // them; adView.a() runs only once the view is attached.
                addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adView.a();
            }
        }
    }

    public void reset(){
        // Nothing to reset.
    }

    public aw getPrimaryView(){
        return primaryView;
    }

    public View getAdView(){
        return adView;
    }

    public com.chartboost.sdk.Model.c getModel(){
        return model;
    }

    /**
     * False before attachAdView succeeds, and also when the ad view is INVISIBLE or GONE.
     */
    public boolean isAdVisible(){
        return adView!=null && adView.getVisibility()==VISIBLE;
    }

    /**
     * Every event triggers performClick and is consumed, whatever its action. One tap made of
     * down, move and up events therefore calls it several times.
     */
    public boolean handleTouchEvent(MotionEvent event){
        performClick();
        return true;
    }

    public boolean handlePerformClick(){
        // Calls the View implementation directly; calling this.performClick here would re-enter
        // the wrapper and recurse.
        super.performClick();
        return true;
    }

    /**
     * Runs attachAdView only while the SDK is enabled, timed by the shared StartTimeStats
     * instance.
     */
    public void a(){
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bb;->a()V");
        if(!DexBridge.isSDKEnabled("com.chartboost")){
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bb;->a()V");
        attachAdView();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/bb;->a()V");
    }

    public void b(){
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bb;->b()V");
        if(!DexBridge.isSDKEnabled("com.chartboost")){
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bb;->b()V");
        reset();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/bb;->b()V");
    }

    /**
     * The disabled fallback differs per method: here it is a generated empty aw, in d a new View
     * on the application context, in e null, in f false.
     */
    public aw c(){
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bb;->c()Lcom/chartboost/sdk/impl/aw;");
        if(!DexBridge.isSDKEnabled("com.chartboost")){
            return (aw) DexBridge.generateEmptyObject("Lcom/chartboost/sdk/impl/aw;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bb;->c()Lcom/chartboost/sdk/impl/aw;");
        aw view = getPrimaryView();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/bb;->c()Lcom/chartboost/sdk/impl/aw;");
        return view;
    }

    public View d(){
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bb;->d()Landroid/view/View;");
        if(!DexBridge.isSDKEnabled("com.chartboost")){
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bb;->d()Landroid/view/View;");
        View view = getAdView();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/bb;->d()Landroid/view/View;");
        return view;
    }

    public com.chartboost.sdk.Model.c e(){
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bb;->e()Lcom/chartboost/sdk/Model/c;");
        if(!DexBridge.isSDKEnabled("com.chartboost")){
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bb;->e()Lcom/chartboost/sdk/Model/c;");
        com.chartboost.sdk.Model.c result = getModel();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/bb;->e()Lcom/chartboost/sdk/Model/c;");
        return result;
    }

    public boolean f(){
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bb;->f()Z");
        if(!DexBridge.isSDKEnabled("com.chartboost")){
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bb;->f()Z");
        boolean visible = isAdVisible();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/bb;->f()Z");
        return visible;
    }


    /**
     * A disabled SDK makes the container measure 0 by 0, so it takes no space. Both paths must end
     * in setMeasuredDimension, directly or through super.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(!DexBridge.isSDKEnabled("com.chartboost")){
            setMeasuredDimension(0,0);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * When disabled, the default View handling still runs, but false is returned, so the event
     * counts as not consumed and goes back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bb;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        if(!DexBridge.isSDKEnabled("com.chartboost")){
            super.onTouchEvent(event);
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bb;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        boolean handled = handleTouchEvent(event);
        instance.stopMeasure("Lcom/chartboost/sdk/impl/bb;->onTouchEvent(Landroid/view/MotionEvent;)Z");
        return handled;
    }

    /**
     * When disabled, super still fires any click listener but false is returned; when enabled,
     * handlePerformClick always reports true.
     */
    @Override
    public boolean performClick() {
        Logger.d("Chartboost|SafeDK: Execution> Lcom/chartboost/sdk/impl/bb;->performClick()Z");
        if(!DexBridge.isSDKEnabled("com.chartboost")){
            super.performClick();
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.chartboost", "Lcom/chartboost/sdk/impl/bb;->performClick()Z");
        boolean handled = handlePerformClick();
        instance.stopMeasure("Lcom/chartboost/sdk/impl/bb;->performClick()Z");
        return handled;
    }

}
