/*
 * Lazily wraps one AdController per load cycle. load builds the delegate from the stored context,
 * ad unit id, flag and extras and hands it any activity already attached; release destroys it, and
 * discard only drops it. Activity changes reach the current delegate and are remembered for the
 * next one. Queries answer false when there is no delegate, and most methods synchronize on this
 * object.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.slf4j.LoggerFactory;

public class AdController2 {
	
	private final Context context;
	private final String adUnitId;
	private final boolean enabled;
	private final Map<String, String> extras;
	public AdController delegate;
	private boolean stopped;
	private Activity activity;
	private static org.slf4j.Logger log = null;
	
	// SafeDK-instrumented static initialisation; the logger is set whether or not the SDK is enabled.
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/az;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/az;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/az;-><clinit>()V");
		} else {
			initStatics();
		}
	}
	
	static void initStatics() {
		log = LoggerFactory.getLogger(AdController2.class);
	}
	
	public AdController2(final Context _context,
			final String _adUnitId, final boolean _enabled, final Map<String, String> _extras) {
		context = _context;
		adUnitId = _adUnitId;
		enabled = _enabled;
		extras = _extras;
	}
	
	/**
	 * Shows the current ad on the given activity through show2, then forgets the delegate, so the
	 * next load builds a fresh one.
	 */
	public void detachActivity(final Activity _activity) {
		if (this.delegate != null) {
			this.delegate.show2(_activity);
			this.delegate = null;
		}
	}
	
	public boolean isFailed() {
		return this.delegate != null
				? this.delegate.isFailed()
				: false;
	}
	
	public synchronized void load() {
		// Does nothing if a delegate already exists or stopped is set, so repeated calls reuse one
		// controller.
		if (delegate == null && !stopped) {
			delegate = new AdController(context, adUnitId, enabled, extras);
			if (activity != null) {
				delegate.load(activity);
			}
		}
	}
	
	public synchronized void release() {
		if (delegate != null) {
			delegate.destroy2();
			delegate = null;
		}
	}
	
	public synchronized void discard() {
		if(delegate != null) {
			// Unlike release, this drops the delegate without calling destroy2 on it.
			delegate = null;
		}
	}
	
	public synchronized void attachActivity(final Activity _activity) {
		activity = _activity;
		if (delegate != null) {
			delegate.load(_activity);
		}
	}
	
	public synchronized void clearActivity() {
		activity = null;
		if (delegate != null) {
			delegate.load((Activity) null);
		}
	}
	
	/**
	 * Only an existing delegate receives the listener; a listener set before load is not kept for
	 * the delegate created later.
	 */
	public synchronized void setStateListener(final AdStateListener _listener) {
		if (delegate != null) {
			delegate.setCallback(_listener);
		}
	}
	
	public synchronized boolean isLoaded() {
		return delegate != null
				? delegate.isLoaded()
				: false;
	}
	
	public interface AdStateListener {
		
		void onReady();
		
		void onResult(boolean _streamAd);
		
		void onDismissed();
	}



}
