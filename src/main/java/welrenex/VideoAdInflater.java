/*
 * Builds in code the view tree of a video ad player: a root RelativeLayout with a centered video
 * view, a sound button and volume seek bar at the top left, and a bottom panel. That panel holds
 * an info button above a translucent strip of rewind, pause and forward buttons, a progress seek
 * bar and a time label. The constructor stores the ad data, context, top margin and an executor.
 * inflate then creates the views at once and returns the root unattached. Button images are
 * fetched on the shared task executor and applied later through a handler, so buttons start empty
 * and fill in as each image arrives.
 */
package welrenex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

import org.slf4j.LoggerFactory;

public class VideoAdInflater {

	private final AdContext2 adData;
	private final Context context;
	private int topMargin;
	private static org.slf4j.Logger log = LoggerFactory.getLogger(VideoAdInflater.class);
	/**
	 * Shared by every inflate call on this instance; every button image load of every tree is
	 * submitted here.
	 */
	private QueuedExecutor taskExecutor;

	// SafeDK instrumentation: initStatics is only measured when the SDK is enabled
	static {
		// initStatics runs only when the SDK reports com.WelreNex as enabled; otherwise log keeps
		// the logger assigned at its declaration.
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/eb;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/eb;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/eb;-><clinit>()V");
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(VideoAdInflater.class);
	}

	/**
	 * topMargin is in dip and only offsets the sound button; the given executor is wrapped first
	 * in SingleThreadExecutorWrapper and then in QueuedExecutor, and that outer wrapper runs the
	 * image loads.
	 */
	public VideoAdInflater(AdContext2 adData, Context context, int topMargin, Executor modElist) {
		this.context = context;
		this.adData = adData;
		this.topMargin = topMargin;
		final Executor inf= modElist;
		this.taskExecutor = new QueuedExecutor(new SingleThreadExecutorWrapper(inf));
	}

	/**
	 * Each call builds a fresh tree with its own PostitialImages and handler, so images are
	 * fetched again per call; the returned root has no parent, and the caller must attach it.
	 */
	public View inflate(){
		final PostitialImages images = new PostitialImages(adData);
		final Handler handler = new MainThreadHandler();

		final RelativeLayout rl2 = new RelativeLayout(context);

		// Root fills the width and wraps its height, with a 5-dip right inset.
		RelativeLayout.LayoutParams rl2LP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rl2LP.rightMargin = DimensionUtils.dipToPixels(context.getResources(), 5);
		rl2.setLayoutParams(rl2LP);
		rl2.setId(ResourceIds.root);

		// A clickable root consumes touches that land outside its children, so taps on empty
		// overlay areas do not reach views beneath it.
		rl2.setClickable(true);
		rl2.setFocusable(false);
		rl2.setFocusableInTouchMode(false);

		{
			// The video container is added to the root first, so every control added later is
			// drawn on top of it.
			RelativeLayout rl3 = new RelativeLayout(context);

			RelativeLayout.LayoutParams rl3LP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			rl3.setClickable(true);
			rl3.setFocusable(false);
			rl3.setFocusableInTouchMode(false);


			VideoView2 vv = new VideoView2(context);
			vv.setId(ResourceIds.videoView);
			vv.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams vvLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			vvLP.addRule(RelativeLayout.CENTER_IN_PARENT);

			vv.setClickable(true);
			vv.setFocusable(true);
			vv.setFocusableInTouchMode(true);
			// Keeps the display awake while the video view is attached and visible.
			vv.setKeepScreenOn(true);
			if (vv != null){
				rl3.addView(vv, vvLP);
				if (rl3 != null){
					rl2.addView(rl3, rl3LP);
				}
			}else{
				rl2.addView(rl3, rl3LP);
			}
		}
		{


			final ImageButton ib = new ImageButton(context);
			ib.setId(ResourceIds.soundButton);

			// The sound button is a 70x70 dip square pinned to the top-left corner; the volume
			// seek bar's RIGHT_OF rule finds it by this id.
			RelativeLayout.LayoutParams ibLP = new RelativeLayout.LayoutParams(DimensionUtils.dipToPixels(context.getResources(), 70),  DimensionUtils.dipToPixels(context.getResources(), 70));
			ibLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ibLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The constructor's top margin is applied only on API level 11 and above; on level 10
			// and below the button sits flush with the top.
			if (Build.VERSION.SDK_INT > 10){
				ibLP.setMargins(0,  DimensionUtils.dipToPixels(context.getResources(), topMargin), 0, 0);
			}

			ib.setBackgroundColor(Color.TRANSPARENT);
			ib.setFocusable(false);
			ib.setFocusableInTouchMode(false);
			// Right and bottom padding of 15 dip shrink the image area to 55x55 dip in the
			// top-left corner (70 - 15 = 55), and FIT_XY stretches the drawable to fill exactly
			// that area.
			ib.setPadding(0, 0, DimensionUtils.dipToPixels(context.getResources(), 15), DimensionUtils.dipToPixels(context.getResources(), 15));
			ib.setScaleType(ScaleType.FIT_XY);
			// get() can throw AdSchemaException, the only exception caught here; in that case the
			// button stays without an image and the error is logged.
			taskExecutor.execute(new Runnable() {

				@Override
				public void run() {
					try {
						final Drawable d = ((CachedImage)images.soundDemo.get()).getDrawable();
						// The drawable is handed to the handler so setImageDrawable runs on the
						// handler's thread rather than the executor's, since views should only be
						// changed on the thread that owns them.
						handler.post(new Runnable() {

							@Override
							public void run() {
								ib.setImageDrawable(d);
							}
						});
					} catch (AdSchemaException e) {
						log.error("<VideoAdInflater><1>, couldn't load close", e);
					}

				}
			});
			if (ib != null){
				rl2.addView(ib, ibLP);
			}
		}
		{
			SeekBar sb = new SeekBar(context);
			sb.setId(ResourceIds.soundSeekBar);

			// A 150-dip volume bar placed right of the sound button; the rule resolves by id, so
			// both views must stay children of the root.
			RelativeLayout.LayoutParams sbLP = new RelativeLayout.LayoutParams(DimensionUtils.dipToPixels(context.getResources(), 150), LayoutParams.WRAP_CONTENT);
			sbLP.addRule(RelativeLayout.RIGHT_OF, ResourceIds.soundButton);
			if (sb != null){
				rl2.addView(sb, sbLP);
			}
		}
		{
			final LinearLayout ll = new LinearLayout(context);
			// The bottom panel stacks vertically, info button first and then the 85-dip controls
			// strip, so the info button sits just above the strip.
			RelativeLayout.LayoutParams llLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			ll.setFocusable(false);
			ll.setFocusableInTouchMode(false);
			ll.setOrientation(LinearLayout.VERTICAL);
			{
			
				final ImageButton ib = new ImageButton(context);
				ib.setId(ResourceIds.infoButton);
				
				LinearLayout.LayoutParams ibLP = new LinearLayout.LayoutParams(DimensionUtils.dipToPixels(context.getResources(), 70), DimensionUtils.dipToPixels(context.getResources(), 70));
				// RIGHT gravity pushes the info button to the right edge of the full-width panel.
				ibLP.gravity = Gravity.RIGHT;

				ib.setBackgroundColor(Color.TRANSPARENT);
				ib.setFocusable(false);
				ib.setFocusableInTouchMode(false);
				
				// Left and top padding mirror the sound button, so this 70-dip square shows its
				// image in its bottom-right 55x55 dip.
				ib.setPadding(DimensionUtils.dipToPixels(context.getResources(), 15), DimensionUtils.dipToPixels(context.getResources(), 15), 0, 0);
				ib.setScaleType(ScaleType.FIT_XY);
				
				taskExecutor.execute(new Runnable() {

					@Override
					public void run() {
						try {
							final Drawable d = ((CachedImage)images.infoDemo.get()).getDrawable();
							handler.post(new Runnable() {

								@Override
								public void run() {
									ib.setImageDrawable(d);
								}
							});
						} catch (AdSchemaException e) {
							log.error("<VideoAdInflater><2>, couldn't load close", e);
						}

					}
				});
				if (ib != null){
					ll.addView(ib, ibLP);
				}
				
			}
			
			{
				final RelativeLayout rl3 = new RelativeLayout(context);
				rl3.setId(ResourceIds.controlsLayout);

				LinearLayout.LayoutParams rl3LP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtils.dipToPixels(context.getResources(), 85));

				rl3.setFocusable(false);
				rl3.setFocusableInTouchMode(false);

				// 0x66666666 is ARGB with alpha 0x66 (102 of 255, about 40 percent opacity) over a
				// dark gray, so the video stays visible behind the controls.
				rl3.setBackgroundColor(0x66666666);
			
				if (rl3 != null){
					ll.addView(rl3, rl3LP);
				}
				
				{
					final LinearLayout ll2 = new LinearLayout(context);
					ll2.setId(ResourceIds.buttonsRow);
					// The 200x55 dip row is centered at the top of the 85-dip strip, leaving 30
					// dip below it for the progress bar and time label.
					RelativeLayout.LayoutParams ll2LP = new RelativeLayout.LayoutParams(DimensionUtils.dipToPixels(context.getResources(), 200),
							DimensionUtils.dipToPixels(context.getResources(), 55));
					ll2LP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					ll2LP.addRule(RelativeLayout.CENTER_HORIZONTAL);
					ll2LP.setMargins(0, 0, 0, 0);

					ll2.setFocusable(false);
					ll2.setFocusableInTouchMode(false);
					
					if (ll2 != null){
						// The row is attached before its buttons are built; buttons are added in
						// rewind, pause, forward order, which is their left-to-right order.
						rl3.addView(ll2, ll2LP);
						
						{
							final ImageButton ib = new ImageButton(context);
							ib.setId(ResourceIds.rewindButton);
							LinearLayout.LayoutParams ibLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							ibLP.setMargins(DimensionUtils.dipToPixels(context.getResources(), 3), 0, DimensionUtils.dipToPixels(context.getResources(), 3), 0);
							// All three buttons carry weight 1 and the same 3-dip side margins, so
							// the row's 200 dip is split into three equal widths.
							ibLP.weight = 1;

							ib.setBackgroundColor(Color.TRANSPARENT);
							ib.setFocusable(false);
							ib.setFocusableInTouchMode(false);
							
							taskExecutor.execute(new Runnable() {

								@Override
								public void run() {
									try {
										final Drawable d = ((CachedImage)images.rewindDemo.get()).getDrawable();
										handler.post(new Runnable() {

											@Override
											public void run() {
												ib.setImageDrawable(d);
											}
										});
									} catch (AdSchemaException e) {
										log.error("<VideoAdInflater><3>, couldn't load close", e);
									}

								}
							});
							
							// CENTER_CROP scales the drawable to cover the button and crops the
							// overflow, unlike the FIT_XY used on the sound and info buttons.
							ib.setScaleType(ScaleType.CENTER_CROP);
							if (ib != null){
								ll2.addView(ib, ibLP);
							}
						}
						{
							final ImageButton ib = new ImageButton(context);
							ib.setId(ResourceIds.pauseButton);
							LinearLayout.LayoutParams ibLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							ibLP.setMargins(DimensionUtils.dipToPixels(context.getResources(), 3), 0, DimensionUtils.dipToPixels(context.getResources(), 3), 0);
							ibLP.weight = 1;

							ib.setBackgroundColor(Color.TRANSPARENT);
							ib.setFocusable(false);
							ib.setFocusableInTouchMode(false);
							
							taskExecutor.execute(new Runnable() {

								@Override
								public void run() {
									try {
										final Drawable d = ((CachedImage)images.pauseDemo.get()).getDrawable();
										handler.post(new Runnable() {

											@Override
											public void run() {
												ib.setImageDrawable(d);
											}
										});
									} catch (AdSchemaException e) {
										log.error("<VideoAdInflater><4>, couldn't load close", e);
									}

								}
							});
							
							ib.setScaleType(ScaleType.CENTER_CROP);
							if (ib != null){
								ll2.addView(ib, ibLP);
							}
						}
						{
							// Built like the rewind and pause buttons; only its id and image
							// source differ.
							final ImageButton ib = new ImageButton(context);
							ib.setId(ResourceIds.forwardButton);
							LinearLayout.LayoutParams ibLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							ibLP.setMargins(DimensionUtils.dipToPixels(context.getResources(), 3), 0, DimensionUtils.dipToPixels(context.getResources(), 3), 0);
							ibLP.weight = 1;

							ib.setBackgroundColor(Color.TRANSPARENT);
							ib.setFocusable(false);
							ib.setFocusableInTouchMode(false);
							
							taskExecutor.execute(new Runnable() {

								@Override
								public void run() {
									try {
										final Drawable d = ((CachedImage)images.forwardDemo.get()).getDrawable();
										handler.post(new Runnable() {

											@Override
											public void run() {
												ib.setImageDrawable(d);
											}
										});
									} catch (AdSchemaException e) {
										log.error("<VideoAdInflater><5>, couldn't load close", e);
									}

								}
							});
							
							ib.setScaleType(ScaleType.CENTER_CROP);
							if (ib != null){
								ll2.addView(ib, ibLP);
							}
						}
						
					}
					
					
				}
				
				{
					SeekBar sb = new SeekBar(context);
					sb.setId(ResourceIds.progressSeekBar);
					// Full-width progress bar under the button row, inset 35 dip on each side;
					// BELOW resolves through the buttonsRow id, which must stay a sibling in the
					// strip.
					RelativeLayout.LayoutParams sbLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					sbLP.addRule(RelativeLayout.BELOW, ResourceIds.buttonsRow);
					sbLP.setMargins(DimensionUtils.dipToPixels(context.getResources(), 35), 0, DimensionUtils.dipToPixels(context.getResources(), 35), 0);
					
					sb.setFocusable(false);
					sb.setFocusableInTouchMode(false);
					
					if(sb != null){
						rl3.addView(sb, sbLP);
					}
				}
				{
					TextView tv = new TextView(context);
					tv.setId(ResourceIds.timeText);
					
					RelativeLayout.LayoutParams tvLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Matching the progress bar's bottom edge puts the label on the bar's line
					// rather than beneath it; the 3-dip left margin keeps it off the edge.
					tvLP.addRule(RelativeLayout.ALIGN_BOTTOM, ResourceIds.progressSeekBar);
					tvLP.addRule(RelativeLayout.ALIGN_LEFT, ResourceIds.progressSeekBar);
					tvLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					tvLP.setMargins(DimensionUtils.dipToPixels(context.getResources(), 3), 0, 0, 0);

					// Initial text shown before any playback time is set.
					tv.setText("0:00");
					tv.setFocusable(false);
					tv.setFocusableInTouchMode(false);
					
					if (tv != null){
						rl3.addView(tv, tvLP);
					}
				}
				
				
			}
			if (ll != null){
				rl2.addView(ll, llLP);
			}
		}

		// The returned root carries every id set above, so callers can find the controls with
		// findViewById; image drawables may still be arriving after this returns.
		return rl2;

		
	}

}
