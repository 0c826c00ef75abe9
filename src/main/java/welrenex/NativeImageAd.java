/*
 * Builds an image ad from a property map. The constructor reads and cleans the image and click
 * URLs, loadImage downloads and decodes the image on the executor, and onEvent builds the
 * clickable view and hands it to the presenter. CONSTRUCT_ON_SHOW decides whether the image loads
 * at construction or in onAdShown, and IMPRESSIONS_ON_LOAD decides which of those two sends
 * impression tracking. bitmap and imageView are shared between the loading thread and the UI
 * thread, so whichever of loadImage and onEvent finishes second puts the bitmap into the view.
 */
package welrenex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeImageAd extends AbstractAdProperties {
	private static final Logger log = LoggerFactory.getLogger(NativeImageAd.class);
	private volatile Bitmap bitmap;
	private volatile ImageView imageView;
	private final Context context;
	private final String url;
	private Executor executor;
	private final AdContext2 uiHandler;
	private TrackingUrls impressionTracker;
	private String clickUrl;
	private final AdViewListener eventSink;

	public NativeImageAd(final Context context, AdContext2 uiHandler, final Map<String, String> properties, AdViewListener eventSink, Executor executor) throws AdException {
		super(properties);
		log.debug("NATIVE_CALL_TO_ACTION_TRACKER_PROPERTY property = " + getProperties().get("NATIVE_CALL_TO_ACTION_TRACKER_PROPERTY"));
		log.debug("MAIN_IMAGE_PROPERTY property = " + getProperties().get("MAIN_IMAGE_PROPERTY"));
		log.debug("NATIVE_ICON_PROPERTY property = " + getProperties().get("NATIVE_ICON_PROPERTY"));
		log.debug("NATIVE_CALL_TO_ACTION_TEXT_PROPERTY property = " + getProperties().get("NATIVE_CALL_TO_ACTION_TEXT_PROPERTY"));
		log.debug("NATIVE_CALL_TO_ACTION_PROPERTY property = " + getProperties().get("NATIVE_CALL_TO_ACTION_PROPERTY"));
		log.debug("NATIVE_TITLE_PROPERTY property = " + getProperties().get("NATIVE_TITLE_PROPERTY"));
		log.debug("NATIVE_TEXT_PROPERTY property = " + getProperties().get("NATIVE_TEXT_PROPERTY"));
		log.debug("url property = " + getProperties().get("URL_PROPERTY"));
		this.executor = executor;
		this.uiHandler = uiHandler;
		impressionTracker = new TrackingUrls(properties);
		this.eventSink = eventSink;
		this.context = context;
		url = getProperties().get("URL_PROPERTY").replaceAll("\\\\", "");
		if (getProperties().get("CLICK_PROPERTY") == null) {
			clickUrl = null;
		} else {
			clickUrl = getProperties().get("CLICK_PROPERTY").replaceAll("\\\\", "");
		}

		// A blank or whitespace-only URL fails construction, before any image load or impression
		// is started.
		if (url.trim().length() == 0) {
			throw new AdException("Nothing to render");
		}

		// The image is loaded now unless CONSTRUCT_ON_SHOW is exactly "true"; then onAdShown loads
		// it. This check is case-sensitive, unlike IMPRESSIONS_ON_LOAD.
		if (!("true".equals(getProperties().get("CONSTRUCT_ON_SHOW")))) {
			WelreNexThreadBridge.executorExecute(executor, new Runnable() {
				@Override
				public void run() {
					try {
						loadImage();
					} catch (AdException e) {
						log.error("Error:", e);
					}
				}
			});
		}

		// Impressions are sent either here or in onAdShown, depending on this flag.
		if ("true".equalsIgnoreCase(getProperties().get("IMPRESSIONS_ON_LOAD"))) {
			// Sent at construction, before any view exists, when the flag is "true" in any letter
			// case.
			TrackingUtil.sendTracking(new NetworkAvailabilityCheck(context), impressionTracker.getImpressionUrls());
		}
	}

	private void loadImage() throws AdException {
		try {
			URL aURL = new URL(url);
			// Fetched with no extra request headers. decodeByteArray returns null for bytes it
			// cannot decode, which leaves the view without an image.
			byte[] bytes = HttpClient.fetchBytes(aURL, new HashMap<String, String>());
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// If onEvent has not run yet, the bitmap is kept and onEvent sets it. Otherwise
			// it is posted to the UI thread, since the image view must be updated there.
			if (imageView != null) {
				if (bitmap != null) {
					uiHandler.getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}

		} catch (MalformedURLException e) {
			// Each failure is wrapped in AdException, and the runnables that call loadImage only
			// log it.
			throw new AdException("MalformedURLException", e);
		} catch (IOException e) {
			throw new AdException("IOException", e);
		} catch (SdkDisabledException e) {
			throw new AdException("FourOhOneException", e);
		}
	}

	@Override
	public void onEvent(final AdPresenter adPresenter) {
		RelativeLayout layout = new RelativeLayout(context);
		imageView = new ImageView(context);
		imageView.setBackgroundResource(android.R.color.transparent);
		if (clickUrl != null) {
			imageView.setOnClickListener(new View.OnClickListener() {

				// This flag lives in the listener, so click tracking and the browser launch happen
				// only on the first tap.
				boolean clicked;

				@Override
				public void onClick(View arg0) {
					if (!clicked) {
						clicked = true;
						TrackingUtil.sendTracking(new NetworkAvailabilityCheck(context), impressionTracker.getClickUrls());
						try {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW);
							browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							browserIntent.setData(Uri.parse(clickUrl));
							context.startActivity(browserIntent);
						} catch (Exception e) {
							try {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
								browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(browserIntent);
							} catch (Exception ex) {
								if(clickUrl.contains("market://"))
								{
									try {
					                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl.replace("market://", "https://")));
					                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					                    context.startActivity(browserIntent);
									} catch (Exception e2) {
										log.error("ERROR", e2);
									}
								}
								else
								{
									log.error("ERROR", ex);
								}
							}
						}
					}
				}
			});
		}

		// If the download has already finished, the bitmap is set here. Otherwise loadImage sets
		// it later, because imageView is now non-null.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (imageView != null) {
			layout.addView(imageView, layoutParams);
		}

		layout.setBackgroundResource(android.R.color.transparent);
		// The layout goes to the presenter inside a container tied to the UI handler, and the
		// state listener does nothing.
		adPresenter.onCreated(new AdViewContainer(uiHandler, layout), new AdStateListener() {

			@Override
			public void onShown() {
			}

			@Override
			public void onClosed() {
			}
		});

	}

	@Override
	public void onAdShown() {
		// This uses the same case-insensitive test as the constructor, so only one of the two
		// sends impressions, and this one sends them each time it runs.
		if (!("true".equalsIgnoreCase((String) getProperties().get("IMPRESSIONS_ON_LOAD")))) {
			TrackingUtil.sendTracking(new NetworkAvailabilityCheck(context), impressionTracker.getImpressionUrls());
		}
		if ("true".equals(getProperties().get("CONSTRUCT_ON_SHOW"))) {
			WelreNexThreadBridge.executorExecute(executor, new Runnable() {
				@Override
				public void run() {
					try {
						loadImage();
					} catch (AdException e) {
						log.error("Error:", e);
					}
				}
			});
		}
		// imageView is set only in onEvent, so the close button is attached to the view created
		// there.
		CloseButtonHelper.scheduleCloseButton(imageView, getProperties());

	}
}
