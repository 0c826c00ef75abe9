/*
 * Loads Vungle ads from a config string. loadAd blocks on the data source's future, parses the
 * string into key=value parameters, requires VUNGLE_APP_ID, then resets the reused VungleAd and
 * attaches the current activity. It then polls every 100 ms until the ad is ready (returning a
 * LoadedAd2), fails, is interrupted or times out. Every path other than readiness, including any
 * thrown error, returns a BlankAdResult. The current activity and the set of live ads are static,
 * so updateActivity affects all loader instances.
 */
package welrenex;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * Factory for creation of ads from VungleSDK config 
 *
 */
public class VungleAdLoader implements AdProvider {
	
	private static org.slf4j.Logger log;
	
	private final ResultSupplier2 dataSource;
	private final Context context;
	/**
	 * Weak references let ads be garbage collected while still listed. Iteration is guarded by
	 * synchronizing on the set itself.
	 */
	public static Set<WeakReference<VungleAd>> activeViews;
	public VungleAd vungleAd;
	private final AdContext2 config ;
	private String appId = null;
	private String placementId = null;
	private static Activity currentActivity;
	/**
	 * Guards currentActivity between updateActivity and loadAd.
	 */
	private static Object lock;

	static {
		Logger.d("Adnova|SafeDK: Execution> Liqzone/cb;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/cb;-><clinit>()V");
			initStatics();
			instance.stopMeasure("Liqzone/cb;-><clinit>()V");
		} else {
			initStatics();
		}
	}

	static void initStatics() {
		log = LoggerFactory.getLogger(VungleAdLoader.class);
		activeViews = new HashSet<WeakReference<VungleAd>>();
		lock = new Object();
	}

	/**
	 * Create a loader from the data source and config
	 * @param context
	 * @param config
	 * @param dataSource
	 */
	public VungleAdLoader(final Context context, final AdContext2 config, 
			final ResultSupplier2 dataSource){
		this.dataSource = dataSource;
		this.context = context;
		this.config = config;
	}
	
	/**
	 * Stores the current activity and passes it to all live ads, dropping collected ones.
	 * @param activity
	 */
	public static synchronized void updateActivity(final Activity activity) {
		synchronized(lock) {
			VungleAdLoader.currentActivity = activity;
			synchronized(activeViews) {
				Set<WeakReference<VungleAd>> deadViews = new HashSet<WeakReference<VungleAd>>();
				for (WeakReference<VungleAd> wr : activeViews) {
					VungleAd wm = wr.get();
					// Collected entries are gathered and removed after the loop, because removing
					// inside the for-each would throw ConcurrentModificationException.
					if (wm == null) {
						deadViews.add(wr);
					} else if (activity != null && wm != null) {
						wm.setActivity(activity);
					} else {
						log.debug("YuMe activity null");
						if (wm != null) {
							wm.clearActivity();
						}
					}
				}
				activeViews.removeAll(deadViews);
			}
		}
	}

	/**
	 * Splits on ';' and then on '='. For example, "VUNGLE_APP_ID=x;LOAD_TIMEOUT_MS=3000;junk"
	 * gives two entries, and "junk" is skipped. Limit -1 keeps "k=" as the empty value. In "k=a=b"
	 * only "a" is kept. A repeated key keeps its last value.
	 */
	private static  Map<String,String> parseParams(String string) {
		log.info("parsing params "+string);
		Map<String,String> toReturn = new HashMap<String, String>();
		String[] elemets = string.split(";");
		for(String cur : elemets){
			if(cur.contains("=")){
				String [] parts = cur.split("=", -1);
				String key = parts[0];
				String value = parts[1];
				toReturn.put(key, value);
				log.debug("key = "+key);
				log.debug("value = "+value);
			}
		}
		return toReturn;
	}

	
	@Override
	public AdInstance loadAd(final AdFormat2 feature, final Map<String,String> ignored) {
		try {
			// Blocks the calling thread until the data source result is available. Any exception
			// from get lands in the catch at the end.
			final Map<String,String> params = parseParams(dataSource.getResultFuture().get().getName());
			log.debug("vungle refreshable starting");
			appId = params.get("VUNGLE_APP_ID");
			placementId = params.get("VUNGLE_PLACEMENT_ID");
			
			if(appId == null){
				log.debug("no ZONE_ID or APP_ID " + appId);
				return new BlankAdResult() {
				};
			}
		
			log.debug("vungle VUNGLE_APP_ID VUNGLE_PLACEMENT_ID " + appId + " " + placementId);
			
			// One VungleAd is kept per loader. It is built with the first load's parameters, and
			// each load resets it with destroy then create.
			if(vungleAd == null){
				vungleAd = new VungleAd(context, appId,placementId, false, params);
			}
			vungleAd.destroy();
			vungleAd.create();
			synchronized(lock) {
				if (currentActivity != null) {
					vungleAd.setActivity(currentActivity);
				}
			}
			StopWatch sp = new StopWatch();
			sp.start();

			// poll until the ad is ready, has failed or the load timeout has passed
			while(vungleAd == null || !vungleAd.isFailed()){

				if(vungleAd != null && vungleAd.isReady()){					
					
					// A fresh empty container per ad. The event callback only logs, and the state
					// listener ignores shown and closed events.
					final FrameLayout container = new FrameLayout(context);
					final Callback<Void, AdEvent> eventCallback = new Callback<Void, AdEvent>() {      

						@Override
						public Void apply(final AdEvent input) {
								log.debug("starting " + input);
								return null;
							}

					};


					VungleAd.Presenter ad = vungleAd.getPresenter();
					return new LoadedAd2(System.currentTimeMillis(), eventCallback, new AdViewContainer(config, container),
							new HashMap<String, String>(params), new AdStateListener() {

								@Override
								public void onShown() {
								}

								@Override
								public void onClosed() {
								}
							},
							new Callback<Void, Activity>() {

								@Override
								public Void apply(final Activity input) {
									if (ad != null) {
										ad.show(input);
									}
									return null;
								}
							},ad);
				}
				try{
					Thread.sleep(100L);
				}catch(InterruptedException e){
					// Restores the interrupt flag so callers can still see the interruption, then
					// gives up with a blank result.
					Thread.currentThread().interrupt();
					return new BlankAdResult() {

					};
				}

				// Re-read on every pass. For example, LOAD_TIMEOUT_MS=3000 allows about 30 polls
				// of 100 ms. A non-numeric value throws NumberFormatException, which becomes a
				// blank result.
				long timeout = 4750L;

				if (params.containsKey("LOAD_TIMEOUT_MS")) {
					timeout = Long.parseLong(params.get("LOAD_TIMEOUT_MS"));
				}

				if(sp.getTime() > timeout){
					return new BlankAdResult() {

					};
				}

			}

			// Reached when the ad reports failure before becoming ready.
			return new BlankAdResult() {

			};
		} catch (Throwable e) {
			log.error("ERROR:", e);
			return new BlankAdResult() {

			};
		}

	}
}
