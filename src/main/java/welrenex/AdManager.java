package welrenex;

import android.app.Activity;
import android.content.Context;

import com.draratix.android.sdk.DraraTixHelper;

import java.util.Map;

/**
 * A HyperMX offer session over the DraraTix SDK: starts the SDK for the distributor and property
 * on behalf of the user, asks it for offers, and shows the current offer from an activity, which
 * then gets the offer screens' results (request 17).
 */
public class AdManager {

	private final Context context;
	private final String distributorId;
	private final String propertyId;
	private final String userId;
	private final MainThreadHandler handler = new MainThreadHandler();
	private DraraTixAdLoader adLoader = new DraraTixAdLoader();
	private Activity activity;

	public AdManager(Context context, String distributorId, String propertyId, String userId, Map<String, String> options) {
		this.context = context;
		this.distributorId = distributorId;
		this.propertyId = propertyId;
		this.userId = userId;
	}

	public synchronized void setActivity(Activity activity) {
		this.activity = activity;
	}

	public synchronized void clearActivity() {
		activity = null;
	}

	/** Starts the SDK and checks its inventory on the main thread, where the SDK runs. */
	public synchronized void loadAd() {
		final DraraTixAdLoader loader = adLoader;
		handler.post(new Runnable() {
			@Override
			public void run() {
				DraraTixHelper.initialize(context, distributorId, propertyId, userId).checkInventory(loader);
			}
		});
	}

	public synchronized boolean isAdAvailable() {
		return adLoader.isAvailable();
	}

	public synchronized boolean hasFailed() {
		return adLoader.hasFailed();
	}

	/** The loader of the current load; its listener hears the shown offer's result. */
	public synchronized DraraTixAdLoader getAdLoader() {
		return adLoader;
	}

	/** Shows the current offer from the given activity (else the one set), once. */
	public synchronized void showAndRelease(Activity activity) {
		Activity from = activity != null ? activity : this.activity;
		release();
		DraraTixHelper.getInstance().displayOffer(from);
	}

	/** Forgets the current load; the next loadAd starts anew. */
	public synchronized void release() {
		adLoader = new DraraTixAdLoader();
	}
}
