package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Timer;

import org.slf4j.LoggerFactory;

public class IpAddressUpdater {
	
	private static org.slf4j.Logger log;
	
	private static String ipAddress;
	
	private static boolean updating;

	private static Timer refreshTimer;
	
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/gy;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/gy;-><clinit>()V");
			initStaticFields();
			instance.stopMeasure("Liqzone/gy;-><clinit>()V");
		} else {
			initStaticFields();
		}
	}
	
	/**
	 * Acts only while the cached address is invalid. It fetches once on the caller's thread, then
	 * every 3,600,000 ms, which is one hour. Each such call replaces the previous Timer.
	 */
	public static void startPeriodicRefresh() {
		
		String currentIp = getIpAddress();
		
		if(!PublicIpResolver.isValidIp(currentIp)) {
			refreshIpAddress(true);
			
			// Refresh each hour
			if(refreshTimer != null) {
				refreshTimer.cancel();
			}
			refreshTimer = new Timer();			
			refreshTimer.scheduleAtFixedRate(new RefreshIpTimerTask(), 1000l * 60 * 60, 1000l * 60 * 60);
		}
	}
	
	public static void refreshIpAddress(boolean forceUpdate) {
		
		// Exit if forced while an update is already running
		if(forceUpdate && updating) {
			return;
		}
		
		updating = true;
		
		StopWatch timer = new StopWatch();
		timer.start();
		try {
			ipAddress = PublicIpResolver.getPublicIp();
		} catch (AdSchemaException e) {
			log.error("ERROR:",e);
		}
		updating = false;
		
		log.debug("TIMINGLOGS updateIPaddress: " + timer.getTime());
	}
	
	public static String getIpAddress() {
		return ipAddress;
	}
	
	static void initStaticFields() {
		log = LoggerFactory.getLogger(AdClient2.class);
		ipAddress = "";
		updating = false;
	}
}
