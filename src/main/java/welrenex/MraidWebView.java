/*
 * A web view for an MraidAd that passes each touch to a touch-detection utility before normal
 * dispatch. On attach it resumes the ad's own webView through reflection, and on detach it pauses
 * it. Those hooks run only when the enabled check for the package passes; otherwise attach and
 * detach just call the parent, and the view measures as zero by zero. Callers use the
 * package-visible constructor, which wraps the private one in a start-time measurement.
 */
package welrenex;

import android.content.Context;
import android.view.MotionEvent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executor;

class MraidWebView extends ContextWebView
{
	/**
	 * Owner whose webView field the attach and detach hooks resume and pause.
	 */
	final MraidAd mraidAd;

	/**
	 * Starts the measurement before the owner is stored; the public constructor stops it
	 * afterwards, so the two must stay paired.
	 */
	private MraidWebView(MraidAd mraidAd2, Context ctx, Executor callbackExecutor, StartTimeStats instance) {
		super(ctx, callbackExecutor);
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/ct$5;-><init>(Liqzone/ct;Landroid/content/Context;Ljava/util/concurrent/Executor;)V");
		DexBridge.startMeasureIfSDKEnabled("com.WelreNex|Liqzone/ct$5;-><init>(Liqzone/ct;Landroid/content/Context;Ljava/util/concurrent/Executor;)V");
		this.mraidAd = mraidAd2;
	}

	MraidWebView(MraidAd ad, Context context, Executor callbackExecutor) {
		this(ad, context, callbackExecutor, StartTimeStats.getInstance());
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/ct$5;-><init>(Liqzone/ct;Landroid/content/Context;Ljava/util/concurrent/Executor;)V");
		StartTimeStats.getInstance().stopMeasure("Liqzone/ct$5;-><init>(Liqzone/ct;Landroid/content/Context;Ljava/util/concurrent/Executor;)V");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		DexBridge.isSDKEnabled("com.WelreNex");
		// The detector sees every touch first, and the parent still handles it as usual.
		DetectTouchUtils.webViewOnTouch(this,ev);
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override // android.view.View
	protected void onAttachedToWindow() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/ct$5;->onAttachedToWindow()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/ct$5;->onAttachedToWindow()V");
			super.onAttachedToWindow();
			MraidAd.logger.debug("attached, resuming webview");

			// Looks up onResume by name at run time. Any failure, including a missing method, is
			// only logged, so attaching still completes.
			try {
				this.mraidAd.webView.getClass().getMethod("onResume", (Class<?>[]) null).invoke(this.mraidAd.webView, (Object[]) null);
			} catch (InvocationTargetException e) {
				MraidAd.logger.error("Error in onResume mraid webview<1>: " + e.getMessage());
			} catch (NoSuchMethodException e2) {
				MraidAd.logger.error("Error in onResume mraid webview<2>: " + e2.getMessage());
			} catch (IllegalAccessException e3) {
				MraidAd.logger.error("Error in onResume mraid webview<3>: " + e3.getMessage());
			} catch (IllegalArgumentException e4) {
				MraidAd.logger.error("Error in onResume mraid webview<4>: " + e4.getMessage());
			} catch (Throwable th) {
				MraidAd.logger.error("Error in onPause mraid webview<4>: " + th.getMessage());
			}
			// Returns after stopping the measurement so that the parent call below doesn't run a
			// second time.
			instance.stopMeasure("Liqzone/ct$5;->onAttachedToWindow()V");
			return;
		}
		super.onAttachedToWindow();
	}

	@Override // android.view.View
	protected void onDetachedFromWindow() {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/ct$5;->onDetachedFromWindow()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/ct$5;->onDetachedFromWindow()V");
			super.onDetachedFromWindow();
			MraidAd.logger.debug("detached, pausing webview");
			try {
				// Mirrors the attach hook with onPause, logging every failure instead of throwing,
				// so detaching never fails here.
				this.mraidAd.webView.getClass().getMethod("onPause", (Class<?>[]) null).invoke(this.mraidAd.webView, (Object[]) null);
			} catch (InvocationTargetException e) {
				MraidAd.logger.error("Error in onPause mraid webview<1>: " + e.getMessage());
			} catch (NoSuchMethodException e2) {
				MraidAd.logger.error("Error in onPause mraid webview<2>: " + e2.getMessage());
			} catch (IllegalAccessException e3) {
				MraidAd.logger.error("Error in onPause mraid webview<3>: " + e3.getMessage());
			} catch (IllegalArgumentException e4) {
				MraidAd.logger.error("Error in onPause mraid webview<4>: " + e4.getMessage());
			} catch (Throwable th) {
				MraidAd.logger.error("Error in onPause mraid webview<4>: " + th.getMessage());
			}
			instance.stopMeasure("Liqzone/ct$5;->onDetachedFromWindow()V");
			return;
		}
		super.onDetachedFromWindow();
	}

	@Override // android.webkit.WebView, android.view.View
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the check fails, the view reports a measured size of 0 by 0 and takes no space in
		// its layout.
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			setMeasuredDimension(0, 0);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
