/*
 * Contract for one ad session: its URL, id and parameters, start and stop, the listeners it
 * reports to, and a hook for a loaded ad.
 */
package welrenex;

import com.welrenex.postitial.loader.LoadedAd;

import java.util.Map;

public interface AdSession {
	public String getUrl();
	public void setEventListener(AdResult adResult2);
	public void start();
	public AdEvent getAdInfo();
	public void setLifecycleListener(AdLoader4 loader4);
	public AdLoader4 getLifecycleListener();
	public void stop();
	public String getId();
	public void onAdLoaded(LoadedAd loadedAd);
	public Map<String, String> getParams();
	
}
