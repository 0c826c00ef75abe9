/*
 * Shows a full-screen black screen with a centered spinner, then swaps it for a styled title from
 * the current offers' no-offer component once an optional background image has loaded. onCreate
 * runs onCreateInternal only when the DexBridge check passes, timing it with StartTimeStats;
 * onCreateInternal builds the views, and the first onResume fills them from DependencyHolder's
 * offer holder. The pendingImages counter, shared by onResume and the image callbacks, decides
 * when the title replaces the spinner; the callbacks post to the UI thread so the counter and
 * views are only changed there. Back press and a restored instance both finish with result code 2.
 */
package com.draratix.android.sdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratix.android.sdk.api.data.NoOffer;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.draratix.android.sdk.utility.DraraTixViewUtilities;
import com.draratix.android.sdk.utility.ImageCacheManager;
import com.draratix.android.sdk.utility.SizeConstraint;
import com.draratix.android.sdk.utility.Utils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

public class DraraTixNoOffersActivity extends Activity {
    /**
     * Count of background image loads still outstanding: set to 1 in onResume, then brought to
     * zero either by onImageLoadFinished or directly when there is no background image.
     */
    private int pendingImages;
    /**
     * Guards onResume so the offer content is applied only on the first resume after creation;
     * later resumes return at once.
     */
    private boolean initialized;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private ProgressBar progressBar;

    /**
     * Delegates to the private constructor so the measurement begun in startConstructorMeasure is
     * stopped right after the superclass constructor returns.
     */
    public DraraTixNoOffersActivity() {
        this(startConstructorMeasure());
    }

    private DraraTixNoOffersActivity(StartTimeStats startTimeStats) {
        super();
        startTimeStats.stopMeasure("Lcom/draratix/android/sdk/activity/DraraTixNoOffersActivity;-><init>()V");
    }

    // Runs before the superclass constructor so that the measurement covers it.
    private static StartTimeStats startConstructorMeasure() {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/activity/DraraTixNoOffersActivity;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/activity/DraraTixNoOffersActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.draratix|Lcom/draratix/android/sdk/activity/DraraTixNoOffersActivity;-><init>()V");
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/activity/DraraTixNoOffersActivity;->onCreate(Landroid/os/Bundle;)V");
        // When the check fails, super.onCreate is still called, as the activity lifecycle
        // requires, and the activity finishes without building any views.
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        LocationBridge.monitorLocationAccess("com.draratix", getIntent(), "onCreate");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/activity/DraraTixNoOffersActivity;->onCreate(Landroid/os/Bundle;)V");
        onCreateInternal(savedInstanceState);
        instance.stopMeasure("Lcom/draratix/android/sdk/activity/DraraTixNoOffersActivity;->onCreate(Landroid/os/Bundle;)V");
    }

    protected void onCreateInternal(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // A non-null bundle means the system recreated this activity after destroying it; instead
        // of rebuilding, it reports result code 2 and closes.
        if (savedInstanceState != null) {
            DraraTixLog.d("Cancelling offer because activity was destroyed.");
            this.setResult(2);
            finish();
            return;
        }

        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        // One params object, centered in the parent, is shared by the title and the progress bar,
        // so both sit at the same spot and only their visibility decides which one is seen.
        final RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new TextView(this);
        titleView.setId(1);
        // The title starts hidden and stays so until the background image step in onResume has
        // finished.
        titleView.setVisibility(View.GONE);
        titleView.setLayoutParams(titleLayoutParams);

        rootLayout.addView(titleView);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setId(2);
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(titleLayoutParams);
        rootLayout.addView(progressBar);
        setContentView(rootLayout, layoutParams);

        // Cleared here so that the first onResume after creation fills in the offer content.
        initialized = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (initialized) {
            return;
        }
        initialized = true;

        final OffersAvailableResponse currentOffers = DependencyHolder.getInstance().getDraraTixOfferHolder()
                .getCurrentOffers();
        // With no offers, no UI components or no no-offer block, onResume returns here, leaving
        // the spinner shown and the title hidden.
        if (currentOffers == null || currentOffers.uiComponents == null
                || currentOffers.uiComponents.noOffer == null) {
            return;
        }
        final NoOffer noOffer = currentOffers.uiComponents.noOffer;

        titleView.setText(noOffer.title);
        titleView.setTextColor(DraraTixViewUtilities.getColor(1f, noOffer.titleColor));
        titleView.setTextSize(noOffer.titleSize);

        // Only one image can be pending, the background. Example: with a background image the
        // count stays 1 until either load callback calls onImageLoadFinished, which drops it to 0
        // and reveals the title; without one, the else branch drops it to 0 and reveals the title
        // at once.
        pendingImages = 1;

        if (noOffer.backgroundImage != null) {
            // The image is requested at a size constrained to the display width. Each callback
            // posts its work with runOnUiThread, because onImageLoadFinished asserts that it runs
            // on the main thread.
            DraraTixViewUtilities.fetchAppropriateImageForSize(noOffer.backgroundImage, SizeConstraint.forWidth(DraraTixViewUtilities.displayWidth(this)), new ImageCacheManager.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(final String key, Object image) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is read back from ImageCacheManager by its key; the image
                            // argument of the callback is not used.
                            BitmapDrawable d = new BitmapDrawable(getResources(), ImageCacheManager.getInstance().getBitmapFromCache(key));
                            rootLayout.setBackground(d);
                            onImageLoadFinished();
                        }
                    });
                }

                @Override
                public void onLoadFailure(String key, Object error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed load still counts as finished, so the title appears on the
                            // plain black background.
                            onImageLoadFinished();
                        }
                    });
                }
            });
        } else {
            pendingImages--;
            titleView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets result code 2 before the default back handling finishes the activity, the same code
        // used for a restored instance.
        this.setResult(2);

        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DexBridge.isSDKEnabled("com.draratix");
        // Every touch is passed to DetectTouchUtils before normal dispatch; the value returned is
        // the superclass's.
        DetectTouchUtils.activityOnTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    final void onImageLoadFinished() {
        // Must run on the main thread because it changes views and the shared counter without
        // locking.
        Utils.assertRunningOnMainThread();

        DraraTixLog.v("Image loaded");
        pendingImages--;
        // The check uses <= 0 rather than == 0, so the title is still shown if the count is
        // already at or below zero.
        if (pendingImages <= 0) {
            titleView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            DraraTixLog.v(" - " + pendingImages + " left");
        }
    }
}
