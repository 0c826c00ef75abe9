/*
 * A FrameLayout whose interception of child touches can be switched off, wrapped in SafeDK
 * start-time measurement. Each public constructor first calls beginConstructorMeasure, whose
 * result goes to a private constructor that runs the matching superclass constructor and then
 * stops the measure; this lets the start happen before super() runs. When the SDK is reported
 * disabled, onMeasure collapses the view to zero by zero, setTouchEnabled does nothing, and
 * onInterceptTouchEvent still calls the superclass but returns false. applyTouchEnabled and
 * interceptTouchEvent do the work without the measurement.
 */
package welrenex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class TouchControlFrameLayout extends FrameLayout {
    /**
     * Starts true, so the layout intercepts as a plain FrameLayout would until this is cleared.
     */
    private boolean touchEnabled = true;

    public TouchControlFrameLayout(Context context) {
        this(context, beginConstructorMeasure(
                "WelreNex|SafeDK: Execution> Liqzone/n;-><init>(Landroid/content/Context;)V",
                "com.WelreNex|Liqzone/n;-><init>(Landroid/content/Context;)V"));
    }

    public TouchControlFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, beginConstructorMeasure(
                "WelreNex|SafeDK: Execution> Liqzone/n;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V",
                "com.WelreNex|Liqzone/n;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
    }

    public TouchControlFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, beginConstructorMeasure(
                "WelreNex|SafeDK: Execution> Liqzone/n;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V",
                "com.WelreNex|Liqzone/n;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
    }

    private TouchControlFrameLayout(Context context, StartTimeStats instance) {
        super(context);
        instance.stopMeasure("Liqzone/n;-><init>(Landroid/content/Context;)V");
    }

    private TouchControlFrameLayout(Context context, AttributeSet attrs, StartTimeStats instance) {
        super(context, attrs);
        instance.stopMeasure("Liqzone/n;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    private TouchControlFrameLayout(Context context, AttributeSet attrs, int defStyle, StartTimeStats instance) {
        super(context, attrs, defStyle);
        instance.stopMeasure("Liqzone/n;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    // Logs and starts the SafeDK measurement before the superclass constructor runs.
    private static StartTimeStats beginConstructorMeasure(String logMessage, String measureKey) {
        Logger.d(logMessage);
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d(logMessage);
        // Measurement starts only when the SDK is enabled, yet the private constructor calls
        // stopMeasure on the returned instance in every case.
        DexBridge.startMeasureIfSDKEnabled(measureKey);
        return instance;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            // Android requires setMeasuredDimension before onMeasure returns; skipping super here
            // also means children are not measured.
            setMeasuredDimension(0, 0);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/n;->setTouchEnabled(Z)V");
        // When disabled the flag is left as it was, so applyTouchEnabled is the only way to change
        // it in that state.
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/n;->setTouchEnabled(Z)V");
        applyTouchEnabled(touchEnabled);
        instance.stopMeasure("Liqzone/n;->setTouchEnabled(Z)V");
    }

    public void applyTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/n;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("com.WelreNex")) {
            super.onInterceptTouchEvent(event);
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.WelreNex", "Liqzone/n;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        boolean intercepted = interceptTouchEvent(event);
        instance.stopMeasure("Liqzone/n;->onInterceptTouchEvent(Landroid/view/MotionEvent;)Z");
        return intercepted;
    }

    public boolean interceptTouchEvent(MotionEvent event) {
        // When false, no event reaches the superclass check, so this layout never takes over a
        // gesture from a child.
        if (touchEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
        	return false;
        }
    }

}
