/*
 * Builds a full-screen black overlay for ad playback. It has a centred vertical holder for video
 * and, when enabled, a square close button in the top-right corner. The close icon is fetched on
 * the wrapped executor, and its drawable is posted back through a main-looper handler, because
 * Android views must be changed on the main thread. Image loading uses one static pool of ten
 * threads shared by all instances. The static initializer sets the logger and times this with
 * StartTimeStats only when DexBridge reports the SDK enabled.
 */
package welrenex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.LoggerFactory;

public class EmptyOverlayInflator {

	private static org.slf4j.Logger logger;

	private final boolean showCloseButton;

	private final Context context;

	/**
	 * Both constructors wrap the caller's executor in a QueuedExecutor; the close icon fetch runs
	 * on it.
	 */
	public final Executor executor;

	private static final LoggingExecutorService imageExecutor = new LoggingExecutorService(Executors.newFixedThreadPool(10));

	/**
	 * Used as both the width and the height of the close button in dip, so the button is 70 by 70
	 * dip before conversion to pixels.
	 */
	private int overlayPadding = 70;

	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/l;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/l;-><clinit>()V");
			initStaticState();
			instance.stopMeasure("Liqzone/l;-><clinit>()V");
		} else {
			initStaticState();
		}
	}

	static void initStaticState() {
		logger = LoggerFactory.getLogger(EmptyOverlayInflator.class);
	}


	public EmptyOverlayInflator(Context context,  Executor executor) {
		this.executor = new QueuedExecutor(executor);

		this.context=context;
		// The two-argument form always shows the close button.
		this.showCloseButton = true;

	}
	
	public EmptyOverlayInflator(Context context, boolean showCloseButton, Executor executor) {
		this.executor = new QueuedExecutor(executor);

		this.context=context;
		this.showCloseButton = showCloseButton;

	}


	public ViewGroup createOverlay() {

		// Each call creates its own image loader backed by a shared fixed pool of ten threads.
		PostitialImages images = new PostitialImages(new AdContext(context.getApplicationContext(), imageExecutor));
		
		final Handler mainHandler = new MainThreadHandler(Looper.getMainLooper());
		
		//main view
		RelativeLayout mainView = new RelativeLayout(context);
		// Fills the parent in both directions; the root is neither clickable nor focusable, so
		// focus and touches go to the video holder instead.
		RelativeLayout.LayoutParams mainrlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mainView.setLayoutParams(mainrlp);
		mainView.setBackgroundColor(Color.BLACK);
		mainView.setId(ResourceIds.mainView);
		mainView.setClickable(false);
		mainView.setFocusable(false);
		mainView.setFocusableInTouchMode(false);
		
		//holder for video
		LinearLayout video = new LinearLayout(context);
		RelativeLayout.LayoutParams vrlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		video.setId(ResourceIds.videoHolder);
		// Centred in the root and made clickable and focusable, so it receives input rather than
		// the root.
		vrlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		video.setClickable(true);
		video.setFocusable(true);
		video.setFocusableInTouchMode(true);
		video.setOrientation(LinearLayout.VERTICAL);
		
		if (video != null) {
			mainView.addView(video, vrlp);
		}
		
		if (showCloseButton) {

			final ImageButton closeButton = new ImageButton(context);
			closeButton.setId(ResourceIds.closeButton);
			RelativeLayout.LayoutParams endparams = new RelativeLayout.LayoutParams(
					DimensionUtils.dipToPixels(context.getResources(), overlayPadding),
					DimensionUtils.dipToPixels(context.getResources(), overlayPadding));
			endparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			endparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setFocusable(false);
			closeButton.setFocusableInTouchMode(false);
			// Pads only the left and bottom by 15 dip, so with FIT_XY the icon fills the area
			// toward the top-right of the button.
			closeButton.setPadding(
					DimensionUtils.dipToPixels(context.getResources(), 15),
					0,
					0,
					DimensionUtils.dipToPixels(context.getResources(), 15));
			closeButton.setScaleType(ImageView.ScaleType.FIT_XY);

			

			// The button is added to the layout at once; it has no image until this fetch
			// finishes, and it keeps none if the fetch fails.
			WelreNexThreadBridge.executorExecute(executor, new Runnable() {

				@Override
				public void run() {
					
					try {
						
						// The fetch runs on the executor, not the caller's thread; only the
						// drawable assignment goes back through mainHandler.
						final CachedImage closeImage = (CachedImage) images.close.get();			
						
						
						mainHandler.post(new Runnable(){
							
							@Override public void run() {
								
								closeButton.setImageDrawable(closeImage.getDrawable());
								
							}
						});
					} catch (AdSchemaException e) {
						// On AdSchemaException the failure is logged and the button stays without
						// an image.
						logger.error("<EmptyOverlayInflator><1>, couldn't load close",e);
					}
					
				}
			});
			
			if (closeButton != null) {
				mainView.addView(closeButton, endparams);
			}

		}

		// The returned tree is not attached to any window; the caller adds it.
		return mainView;
	}
	
	

	
	
}
