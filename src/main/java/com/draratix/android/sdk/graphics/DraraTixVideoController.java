/*
 * Builds a rounded, translucent black bar for video playback. It holds a close button, a logo
 * image chosen by screen density and an mm:ss time label, placed in the left, center and right
 * slots of a RelativeLayout. Each public entry point first checks DexBridge.isSDKEnabled. When the
 * SDK is enabled it wraps its internal counterpart in StartTimeStats start and stop measurements;
 * when disabled it returns early or hands back DexBridge's empty object. The constructor fills the
 * slots once, showCloseButton later rearranges them, and the static createVideoControllerLayout
 * sizes the bar itself against the screen width.
 */
package com.draratix.android.sdk.graphics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratix.android.sdk.utility.DraraTixViewUtilities;
import com.draratix.android.sdk.utility.Utils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DraraTixVideoController extends RelativeLayout {

    /**
     * The three child views are created once in the constructor and later only moved or hidden,
     * never replaced; they stay null if the constructor returned early because the SDK was
     * disabled.
     */
    private ImageView logoView;
    private DraraTixCloseButton closeButton;
    private TextView durationView;
    /**
     * Kept so the layout-param builders can convert dp to pixels after construction, when no
     * context is passed in.
     */
    private Context context;
    /**
     * SimpleDateFormat is not thread-safe, so this per-instance formatter relies on
     * updateDurationWidgetInternal asserting the main thread.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.US);

    // Builds the controller, then ends the start-time measurement begun by the private constructor
    public DraraTixVideoController(Context context, boolean showCloseButtonFirst) {
        // The StartTimeStats argument only selects the private overload and is never read; the
        // measurement that overload starts is stopped here after it finishes.
        this(context, showCloseButtonFirst, StartTimeStats.getInstance());
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixVideoController;-><init>(Landroid/content/Context;Z)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixVideoController;-><init>(Landroid/content/Context;Z)V");
    }

    // Leaves the layout empty when the SDK is disabled
    private DraraTixVideoController(Context context, boolean showCloseButtonFirst, StartTimeStats ignored) {
        super(context);
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixVideoController;-><init>(Landroid/content/Context;Z)V");
        // When the SDK is disabled the layout is left with no children and null fields, and
        // onMeasure then reports a size of 0x0.
        if (!DexBridge.startMeasureIfSDKEnabled("com.draratix|Lcom/draratix/android/sdk/graphics/DraraTixVideoController;-><init>(Landroid/content/Context;Z)V")) {
            return;
        }

        Utils.assertRunningOnMainThread();

        this.context = context;

        // Formatting a millisecond count as a date needs a zero-offset zone; with a local +05:30
        // offset, a count of 0 would show "30:00" instead of "00:00".
        TimeZone utcTimeZone = TimeZone.getTimeZone("GMT");
        simpleDateFormat.setTimeZone(utcTimeZone);

        setId(650);
        // Tagging with the class's simple name lets a parent find the bar through findViewWithTag.
        setTag(getClass().getSimpleName());
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Set the background
        GradientDrawable drawable = new GradientDrawable();
        // GradientDrawable takes the radius in pixels, not dp; alpha 180 of 255 makes the black
        // fill about 71% opaque.
        final float controllerCornerRadius = 12;
        drawable.setCornerRadius(controllerCornerRadius);
        drawable.setColor(Color.BLACK);
        drawable.setAlpha(180);

        setBackground(drawable);

        closeButton = new DraraTixCloseButton(this.context);

        closeButton.setId(651);

        Utils.assertRunningOnMainThread();

        // A density of exactly 0.75, or from 1.0 up to but not including 1.5, picks the MDPI logo.
        // From 1.5 through 2.0 it picks HDPI. Any other value, such as 2.625 or 3.0, falls to
        // XXHDPI.
        final float density = getResources().getDisplayMetrics().density;

        Bitmap logoButtonBitmap = null;

        if (density == 0.75f) {
            logoButtonBitmap = BitmapDrawables.LOGO_MDPI.getBitmap();
        } else if (density >= 1.0f && density < 1.5f) {
            logoButtonBitmap = BitmapDrawables.LOGO_MDPI.getBitmap();
        } else if (density == 1.5f) {
            logoButtonBitmap = BitmapDrawables.LOGO_HDPI.getBitmap();
        } else if (density > 1.5f && density <= 2.0f) {
            logoButtonBitmap = BitmapDrawables.LOGO_HDPI.getBitmap();
        } else {
            logoButtonBitmap = BitmapDrawables.LOGO_XXHDPI.getBitmap();
        }

        ImageView draratixLogoView = new ImageView(this.context);

        draratixLogoView.setImageBitmap(logoButtonBitmap);

        draratixLogoView.setId(652);

        // CENTER_INSIDE only scales the bitmap down, never up, and adjustViewBounds makes the
        // view's bounds follow the bitmap's aspect ratio.
        draratixLogoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        draratixLogoView.setAdjustViewBounds(true);

        logoView = draratixLogoView;

        Utils.assertRunningOnMainThread();

        // Duration widget
        TextView durationWidget = new TextView(this.context);
        durationWidget.setId(653);
        durationWidget.setText("00:00");
        durationWidget.setSingleLine();
        durationWidget.setTextColor(Color.WHITE);
        // The size is converted to pixels first and set with COMPLEX_UNIT_PX, so the user's
        // font-scale setting does not enlarge it further.
        durationWidget.setTextSize(TypedValue.COMPLEX_UNIT_PX, DraraTixViewUtilities.convertDpToPixel(15, this.context));
        durationView = durationWidget;

        // Add the close button and logo and duration
        if(showCloseButtonFirst == true) {
            addView(closeButton, getLeftLayoutParams());
            addView(logoView, getCenterLayoutParams());
            addView(durationView, getRightLayoutParams());
        } else {
            addView(logoView, getLeftLayoutParams());
            addView(closeButton, getCenterLayoutParams());
            addView(durationView, getRightLayoutParams());
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds fresh left-slot params inside a StartTimeStats measurement. When the SDK is disabled
     * it returns DexBridge's empty object instead, without asserting the main thread.
     */
    private ViewGroup.LayoutParams getLeftLayoutParams() {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->a()Landroid/view/ViewGroup$LayoutParams;");
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            return (ViewGroup.LayoutParams) DexBridge.generateEmptyObject("Landroid/view/ViewGroup$LayoutParams;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->a()Landroid/view/ViewGroup$LayoutParams;");
        ViewGroup.LayoutParams params = createLeftLayoutParams();
        instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->a()Landroid/view/ViewGroup$LayoutParams;");
        return params;
    }

    /**
     * Builds fresh center-slot params the same way as the left-slot method.
     */
    private ViewGroup.LayoutParams getCenterLayoutParams() {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->b()Landroid/view/ViewGroup$LayoutParams;");
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            return (ViewGroup.LayoutParams) DexBridge.generateEmptyObject("Landroid/view/ViewGroup$LayoutParams;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->b()Landroid/view/ViewGroup$LayoutParams;");
        ViewGroup.LayoutParams params = createCenterLayoutParams();
        instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->b()Landroid/view/ViewGroup$LayoutParams;");
        return params;
    }

    /**
     * Builds fresh right-slot params the same way as the left-slot method.
     */
    private RelativeLayout.LayoutParams getRightLayoutParams() {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->c()Landroid/widget/RelativeLayout$LayoutParams;");
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            return (RelativeLayout.LayoutParams) DexBridge.generateEmptyObject("Landroid/widget/RelativeLayout$LayoutParams;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->c()Landroid/widget/RelativeLayout$LayoutParams;");
        RelativeLayout.LayoutParams params = createRightLayoutParams();
        instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->c()Landroid/widget/RelativeLayout$LayoutParams;");
        return params;
    }

    /**
     * Public entry for sizing the bar; it measures createVideoControllerLayout when enabled, or
     * returns DexBridge's empty object when disabled.
     */
    public static RelativeLayout.LayoutParams getVideoControllerLayout(Activity context) {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->getVideoControllerLayout(Landroid/app/Activity;)Landroid/widget/RelativeLayout$LayoutParams;");
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            return (RelativeLayout.LayoutParams) DexBridge.generateEmptyObject("Landroid/widget/RelativeLayout$LayoutParams;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->getVideoControllerLayout(Landroid/app/Activity;)Landroid/widget/RelativeLayout$LayoutParams;");
        RelativeLayout.LayoutParams params = createVideoControllerLayout(context);
        instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->getVideoControllerLayout(Landroid/app/Activity;)Landroid/widget/RelativeLayout$LayoutParams;");
        return params;
    }

    /**
     * Left slot: vertically centered and pinned to the parent's left edge, with a 12 dp inset from
     * that edge and 8 dp above and below.
     */
    private ViewGroup.LayoutParams createLeftLayoutParams() {

        Utils.assertRunningOnMainThread();

        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // Apply the margins
        params.setMargins(
                DraraTixViewUtilities.convertDpToPixel(12, context),
                DraraTixViewUtilities.convertDpToPixel(8, context),
                0,
                DraraTixViewUtilities.convertDpToPixel(8, context));

        return params;
    }

    /**
     * Center slot: centered both ways, with only the 8 dp top and bottom margins shared by all
     * three slots.
     */
    private ViewGroup.LayoutParams createCenterLayoutParams() {

        Utils.assertRunningOnMainThread();

        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Apply the margins
        params.setMargins(0,
                DraraTixViewUtilities.convertDpToPixel(8, context),
                0,
                DraraTixViewUtilities.convertDpToPixel(8, context));

        return params;
    }

    /**
     * Right slot: mirrors the left slot, pinned right with a 12 dp inset from the right edge.
     */
    private RelativeLayout.LayoutParams createRightLayoutParams() {

        Utils.assertRunningOnMainThread();

        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Apply the margins
        params.setMargins(0,
                DraraTixViewUtilities.convertDpToPixel(8, context),
                DraraTixViewUtilities.convertDpToPixel(12, context),
                DraraTixViewUtilities.convertDpToPixel(8, context));

        return params;
    }

    /**
     * Sizes the bar against the full display width from the window manager, not the parent's
     * width. If 34 dp were 68 px and 270 dp were 540 px, a 720 px screen exceeds 676, so the bar
     * gets a fixed 540 px width, centered, with no side margins. A 600 px screen keeps
     * MATCH_PARENT with 68 px side margins.
     */
    public static RelativeLayout.LayoutParams createVideoControllerLayout(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int leftMargin = DraraTixViewUtilities.convertDpToPixel(34, context);
        int rightMargin = DraraTixViewUtilities.convertDpToPixel(34, context);
        int bottomMargin = DraraTixViewUtilities.convertDpToPixel(34, context);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // On wide screens use a fixed-width, centered controller without side margins
        if (displayMetrics.widthPixels > leftMargin + DraraTixViewUtilities.convertDpToPixel(270, context) + rightMargin) {
            bottomMargin = DraraTixViewUtilities.convertDpToPixel(35, context);
            width = DraraTixViewUtilities.convertDpToPixel(270, context);
            rightMargin = 0;
            leftMargin = 0;
        }

        RelativeLayout.LayoutParams params = new LayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        params.setMargins(
                leftMargin,
                0,
                rightMargin,
                bottomMargin);
        return params;
    }

    /**
     * A disabled SDK makes the view take no space, even though it may still sit in a hierarchy
     * with no children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the listener on the close button, whichever slot it occupies and whether or not it is
     * visible.
     */
    public void setCloseButtonOnClickListenerInternal(OnClickListener clickListener) {

        Utils.assertRunningOnMainThread();

        closeButton.setOnClickListener(clickListener);
    }

    /**
     * Each call builds new params objects, so no LayoutParams instance is shared between views.
     * When closable is false, the close button keeps its current slot and params and is only
     * hidden.
     */
    public void showCloseButtonInternal(boolean isClosable) {

        // If isClosable, move the logo to the center and present the close button on the left.
        if (isClosable) {
            // The logo and duration label are moved before the close button is shown in the left
            // slot.
            logoView.setLayoutParams(getCenterLayoutParams());
            durationView.setLayoutParams(getRightLayoutParams());
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setLayoutParams(getLeftLayoutParams());
        } else {
            closeButton.setVisibility(View.INVISIBLE);
            logoView.setLayoutParams(getLeftLayoutParams());
            durationView.setLayoutParams(getRightLayoutParams());
        }
    }

    /**
     * The int is treated as milliseconds, because SimpleDateFormat.format reads a Number as
     * milliseconds since the epoch. With the GMT zone, 65000 gives "01:05". The mm field wraps at
     * the hour, so 3600000 shows "00:00".
     */
    public void updateDurationWidgetInternal(int time) {

        Utils.assertRunningOnMainThread();

        // Update the time remaining
        if (time >= 0) {
            String durationFormat = simpleDateFormat.format(Integer.valueOf(time));

            durationView.setText(durationFormat);
        }
    }

    /**
     * Does nothing when the SDK is disabled; otherwise it measures the internal listener setter.
     */
    public void setCloseButtonOnClickListener(OnClickListener clickListener) {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->setCloseButtonOnClickListener(Landroid/view/View$OnClickListener;)V");
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->setCloseButtonOnClickListener(Landroid/view/View$OnClickListener;)V");
        setCloseButtonOnClickListenerInternal(clickListener);
        instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->setCloseButtonOnClickListener(Landroid/view/View$OnClickListener;)V");
    }

    /**
     * Does nothing when the SDK is disabled; otherwise it measures the slot rearrangement.
     */
    public void showCloseButton(boolean isClosable) {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->showCloseButton(Z)V");
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->showCloseButton(Z)V");
        showCloseButtonInternal(isClosable);
        instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->showCloseButton(Z)V");
    }

    /**
     * Does nothing when the SDK is disabled, so the label keeps its last text.
     */
    public void updateDurationWidget(int time) {
        Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->updateDurationWidget(I)V");
        if (!DexBridge.isSDKEnabled("com.draratix")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.draratix",
                "Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->updateDurationWidget(I)V");
        updateDurationWidgetInternal(time);
        instance.stopMeasure("Lcom/draratix/android/sdk/graphics/DraraTixVideoController;->updateDurationWidget(I)V");
    }
}
