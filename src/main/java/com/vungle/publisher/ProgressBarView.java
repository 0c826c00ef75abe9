/*
 * A thin colored bar drawn over an AssetImageView, whose filled width follows the current playback
 * time as a fraction of a maximum time. ProgressBarViewFactory creates the view and stores its id
 * and bar height through the static setters. A measure pass records the available width, and each
 * current-time update rescales the drawable's bounds and requests a redraw. The public and
 * overridden entry points check DexBridge.isSDKEnabled and wrap their work in StartTimeStats start
 * and stop calls. When the SDK is disabled, setters do nothing, getters return 0, drawing shows
 * only the image and the view measures to zero.
 */
package com.vungle.publisher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

public class ProgressBarView extends AssetImageView {
	
	private int viewId;
	private int progressBarHeight;
	/**
	 * Denominator of the progress fraction; it stays 0 until setMaxTimeMillis stores a value.
	 */
	private int maxTimeMillis;
	
	/**
	 * The filled bar: its bounds are recomputed on each time update, and it is drawn over the
	 * image.
	 */
	private ShapeDrawable progressDrawable = new ShapeDrawable();
	/**
	 * Width from the last measure pass; it stays -1 until the view has been measured, so time
	 * updates need a prior measure to give a usable bar.
	 */
	private int progressWidth = -1;

	static int assignViewId(ProgressBarView view, int viewId) {
		view.viewId = viewId;
		return viewId;
	}

	static int assignProgressBarHeight(ProgressBarView view, int progressBarHeight) {
		view.progressBarHeight = progressBarHeight;
		return progressBarHeight;
	}
	
	/**
	 * Private, yet the nested factory may still call it; the bar's paint color is set only when
	 * startMeasureIfSDKEnabled returns true.
	 */
	private ProgressBarView(Context context, StartTimeStats startTimeStats) {
		super(context);
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oj;-><init>(Landroid/content/Context;)V");
		if(DexBridge.startMeasureIfSDKEnabled("com.vungle|Lcom/vungle/publisher/oj;-><init>(Landroid/content/Context;)V")){
			progressDrawable.getPaint().setColor(0xFF2F90CE);
		}
	}
	
	/**
	 * The image is drawn first and the bar second, so the bar sits on top.
	 */
	protected void drawProgress(Canvas canvas) {
		super.onDraw(canvas);		
		progressDrawable.draw(canvas);
	}
	
	protected void measureProgress(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the size part of the spec, the width offered by the parent, as the full-length bar
		// width.
		progressWidth = MeasureSpec.getSize(widthMeasureSpec);
	}

	private void applyProgressWidth(float progressScale) {
		// Scales the measured width and truncates to int; for example progressWidth 600 at scale
		// 0.5 gives bounds 0,0,300,progressBarHeight.
		int width = (int) (progressWidth * progressScale);
		progressDrawable.setBounds(0, 0, width, this.progressBarHeight);
	}

	/**
	 * Store/set the max time in millisecond
	 * @param maxTimeMillis the max time in milliseconds
	 */
	public void applyMaxTimeMillis(int maxTimeMillis) {
		this.maxTimeMillis = maxTimeMillis;
	}

	/**
	 * This will set the current video time in millisecond 
	 * @param currentTimeMillis the current time in milliseconds
	 */
	public void applyCurrentTimeMillis(int currentTimeMillis) {
		// Float division keeps the fraction: 15000 of 30000 gives 0.5, where int division would
		// give 0. invalidate then schedules a redraw with the new bounds.
		setProgressBarWidth((float) currentTimeMillis / (float) this.maxTimeMillis);
		invalidate();
	}

	/**
	 * This will read the height of progress bar
	 * @return the progress bar height
	 */
	public int readProgressBarHeight() {
		return this.progressBarHeight;
	}

	/**
	 * This will read views ID
	 * @return the view id
	 */
	public int readViewId() {
		return this.viewId;
	}

	private ProgressBarView(Context context) {
		this(context, StartTimeStats.getInstance());
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oj;-><init>(Landroid/content/Context;)V");
		StartTimeStats.getInstance().stopMeasure("Lcom/vungle/publisher/oj;-><init>(Landroid/content/Context;)V");
	}

	// Stores the view id only while the SDK is enabled
	static int setViewId(ProgressBarView view, int viewId) {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oj;->a(Lcom/vungle/publisher/oj;I)I");
		if(!DexBridge.isSDKEnabled("com.vungle")){
			return 0;
		}
		StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/oj;->a(Lcom/vungle/publisher/oj;I)I");
		int result = assignViewId(view, viewId);
		startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/oj;->a(Lcom/vungle/publisher/oj;I)I");
		return result;
	}

	// Stores the bar height only while the SDK is enabled
	static int setProgressBarHeight(ProgressBarView view, int progressBarHeight) {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oj;->b(Lcom/vungle/publisher/oj;I)I");
		if(!DexBridge.isSDKEnabled("com.vungle")){
			return 0;
		}
		StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
		startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/oj;->b(Lcom/vungle/publisher/oj;I)I");
		int result = assignProgressBarHeight(view, progressBarHeight);
		startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/oj;->b(Lcom/vungle/publisher/oj;I)I");
		return result;
	}

	private void setProgressBarWidth(float progressScale) {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oj;->setProgressBarWidth(F)V");
		if(DexBridge.isSDKEnabled("com.vungle")){
	
			StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
			startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/oj;->setProgressBarWidth(F)V");
			applyProgressWidth(progressScale);
			startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/oj;->setProgressBarWidth(F)V");
		}
	}

	/**
	 * Returns the id stored by the factory instead of the one kept by View; with the SDK disabled,
	 * super.getId() is called but its result is dropped and 0 is returned.
	 */
	@Override
	public int getId() {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oj;->getId()I");
		if(DexBridge.isSDKEnabled("com.vungle")){

			StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
			startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/oj;->getId()I");
			int id= readViewId();
			startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/oj;->getId()I");
			return id;
		}else {
			super.getId();
			return 0;
		}
	}

	public int getProgressBarHeight() {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oj;->getProgressBarHeight()I");
		if(DexBridge.isSDKEnabled("com.vungle")){

			StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
			startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/oj;->getProgressBarHeight()I");
			int  height= readProgressBarHeight();
			startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/oj;->getProgressBarHeight()I");
			return height;
		}else return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oj;->onDraw(Landroid/graphics/Canvas;)V");
		if(DexBridge.isSDKEnabled("com.vungle")){
			StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();
			startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/oj;->onDraw(Landroid/graphics/Canvas;)V");
			drawProgress(canvas);
			startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/oj;->onDraw(Landroid/graphics/Canvas;)V");
		}else super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oj;->onMeasure(II)V");
		if(DexBridge.isSDKEnabled("com.vungle")){
			StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();			
			startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/oj;->onMeasure(II)V");
			measureProgress(widthMeasureSpec, heightMeasureSpec);
			startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/oj;->onMeasure(II)V");
		}else{
				// With the SDK disabled the normal measure still runs but is then replaced by 0x0,
				// and progressWidth is not updated.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				setMeasuredDimension(0, 0);
		}
	}

	/**
	 * Ignored when the SDK is disabled, so the bar keeps its previous bounds.
	 */
	public void setCurrentTimeMillis(int currentTimeMillis) {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oj;->setCurrentTimeMillis(I)V");
		if(DexBridge.isSDKEnabled("com.vungle")){
			StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();			
			startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/oj;->setCurrentTimeMillis(I)V");
			applyCurrentTimeMillis(currentTimeMillis);
			startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/oj;->setCurrentTimeMillis(I)V");
		}
	}

	public void setMaxTimeMillis(int maxTimeMillis) {
		Logger.d("Vungle|SafeDK: Execution> Lcom/vungle/publisher/oj;->setMaxTimeMillis(I)V");
		if(DexBridge.isSDKEnabled("com.vungle")){

			StartTimeStats startTimeStatsInstance =StartTimeStats.getInstance();			
			startTimeStatsInstance.startMeasure("com.vungle","Lcom/vungle/publisher/oj;->setMaxTimeMillis(I)V");
			applyMaxTimeMillis(maxTimeMillis);
			startTimeStatsInstance.stopMeasure("Lcom/vungle/publisher/oj;->setMaxTimeMillis(I)V");
		}
	}

	/**
	 * Injected singleton that builds progress bars; context and clock come from field injection.
	 */
	@Singleton
	public static class ProgressBarViewFactory {
		@Inject 
		Context context;

		@Inject
		ScreenUtils clock;
		
		@Inject
		ProgressBarViewFactory() {
			
		}

		/**
		 * This will create a progress bar view with the given view id
		 * @param viewId the id of the new view
		 * @return the progress bar view
		 */
		public ProgressBarView createProgressBar(int viewId) {
			ProgressBarView progressBarView = new ProgressBarView(context);
			ProgressBarView.setViewId(progressBarView, viewId);
			// The bar height is clock.toPixels(2) truncated to int; both the id and the height are
			// stored only when the SDK is enabled, otherwise they stay 0.
			ProgressBarView.setProgressBarHeight(progressBarView, (int) clock.toPixels(2));
			return progressBarView;
		}		
	
	}
}
