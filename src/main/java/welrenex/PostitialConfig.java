/*
 * Holds postitial ad settings in memory and writes changes through to a PropertyStore. Each setter
 * runs under the object lock and queues a matching Save task on a QueuedExecutor built over
 * savePropertiesThread; most setters also update a field first. The constructor reloads the ad
 * types saved as JSON under the named-types key and indexes them by partner ad source id. getType
 * and getSortedTypes read that index, and setNamedTypes replaces it. Getters are synchronized as
 * well, so they see the last value a setter wrote.
 */
package welrenex;

import com.safedk.android.internal.partials.WelreNexThreadBridge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class PostitialConfig 
{
	private volatile String homescreens;
	/**
	 * Package-visible so the Save task classes can write to it when the executor runs them.
	 */
	final PropertyStore<String, Serializable> store;
	private volatile String assets;
	public PostitialConfig(boolean wasInitialized, String configurationVersion,
			String devideId, PropertyStore<String, Serializable> propertyStore,
			boolean adsEnabled, int interval, int adsDay, boolean logEventsDisabled, String assets, Executor savePropertiesThread, String homescreens,
			boolean areRichMediaEnabled) 
	{
		executor = new QueuedExecutor(savePropertiesThread);
		logEventDisabled = logEventsDisabled;
		this.interval = interval;
		this.adsDay = adsDay;
		this.adsEnabled = adsEnabled;
		this.deviceId = devideId;
		initialized = wasInitialized;
		this.configVersion = configurationVersion;
		store = propertyStore;
		this.assets = assets;
		this.homescreens = homescreens;
		try
		{
			// Only a String value is parsed. A missing key or a value of another type leaves the
			// index empty.
			Serializable gotten = store.get("ad-client-state-machine-named-types");
			AdClient2.log.debug("gotten types " + gotten);
			if(gotten instanceof String)
			{
				
				List<AdConfig2> terminationTypes = AdSourceJsonConverter.fromJson((String)gotten);
				
				for(int i = 0; i < terminationTypes.size(); i++)
				
				{
					AdConfig2 type = terminationTypes.get(i);
					
					// Types are keyed by the decimal text of getPartnerAdSourceId(), so id 250 becomes
					// "250". A later type with the same id replaces the earlier one.
					typesByKey.put(String.valueOf(type.getPartnerAdSourceId()), type);
					
				}
			}
		}
		catch (Throwable t)
		{
			// Any failure while reading or parsing leaves initialized false, whatever
			// wasInitialized was. Types mapped before the failure stay in the index.
			AdClient2.log.error("<AdClient><9>, ERROR mapping termination type:", t);
			initialized = false;
		}
	}
	private synchronized Set<AdConfig2> snapshotTypes()
	{
		// Copies the values so the caller can sort them without touching the live map. As a set,
		// types that are equal are kept once.
		return new HashSet<AdConfig2>(typesByKey.values());
	}
	private final Executor executor;
	/**
	 * Keyed by the decimal text of each type's partner ad source id and guarded by this object's
	 * lock.
	 */
	private final Map<String, AdConfig2> typesByKey = new HashMap<String, AdConfig2>();
	private volatile int adsDay;
	private volatile boolean adsEnabled;
	private volatile String configVersion;
	private volatile String deviceId;
	private volatile boolean initialized;
	private volatile int interval;
	private volatile boolean logEventDisabled;
	private final AdSourceJsonConverter typeCodec = new AdSourceJsonConverter();
	
	public final synchronized String getAssets()
	{
		return assets;
	}
	
	/**
	 * The field changes at once. The stored copy changes only when the queued task runs.
	 */
	public final synchronized void setInterval(int newInterval)
	{
		interval = newInterval;
		WelreNexThreadBridge.executorExecute(executor, new SaveIntervalTask(this, newInterval));
	}

	public final synchronized void setAssets(String assets)
	{
		this.assets = assets;
		WelreNexThreadBridge.executorExecute(executor, new SaveAssetsTask(this, assets));
	}
	
	public final synchronized void setNamedTypes(Collection<AdConfig2> newTypes)
	{
		// Clearing before refilling leaves only the new types in the index. A later type with the
		// same id replaces an earlier one.
		typesByKey.clear();
		ArrayList<AdConfig2> types = new ArrayList<AdConfig2>(newTypes);
		for (int i = 0; i < types.size(); i++)
		{
			AdConfig2 type = types.get(i);
			typesByKey.put(String.valueOf(type.getPartnerAdSourceId()), type);
		}
		// The save task gets the copied list, not the caller's collection.
		WelreNexThreadBridge.executorExecute(executor, new SaveNamedTypesTask(this, types));
	}

	// The argument is ignored; this always marks the config as initialized.
	public final synchronized void markInitialized(boolean flag)
	{
		initialized = true;
		WelreNexThreadBridge.executorExecute(executor, new SaveInitializedTask(this, true));
	}

	public final synchronized void setAdsDay(int ads)
	{
		adsDay = ads;
		WelreNexThreadBridge.executorExecute(executor, new SaveAdsDayTask(this, ads));
	}

	public final synchronized void setDeviceId(String localId)
	{
		deviceId = localId;
		WelreNexThreadBridge.executorExecute(executor, new SaveDeviceIdTask(this, localId));
	}

	public final synchronized void setAdsEnabled(boolean enabled)
	{
		adsEnabled = enabled;
		WelreNexThreadBridge.executorExecute(executor, new SaveAdsEnabledTask(this, enabled));
	}

	public final synchronized boolean isInitialized()
	{
		return initialized;
	}

	public final synchronized String getDeviceId()
	{
		return deviceId;
	}

	public final synchronized void setConfigVersion(String version)
	{
		configVersion = version;
		WelreNexThreadBridge.executorExecute(executor, new SaveConfigVersionTask(this, version));
	}
	public final synchronized void setLogEventDisabled(boolean disable)
	{
		logEventDisabled = disable;
		WelreNexThreadBridge.executorExecute(executor, new SaveLogEventDisabledTask(this, disable));
	}
	
	/**
	 * The key must be the decimal text of a partner ad source id, as built when types are mapped.
	 * Returns null if no type has that id.
	 */
	public final synchronized AdConfig2 getType(String partnerAdSourceId)
	{
		return typesByKey.get(partnerAdSourceId);
	}
	public final synchronized String getConfigVersion()
	{
		return configVersion;
	}

	public final synchronized void setRichMediaEnabled(boolean enable)
	{

		// No field here holds this value; it goes only to the store.
		WelreNexThreadBridge.executorExecute(executor, new SaveRichMediaEnabledTask(this, enable));
	}

	public final synchronized void setHomescreens(String homescreens2)
	{
		homescreens = homescreens2;
		
		WelreNexThreadBridge.executorExecute(executor, new SaveHomescreensTask(this, homescreens2));
	}

	public final synchronized boolean isAdsEnabled()
	{
		return adsEnabled;
	}

	public final synchronized List<AdConfig2> getSortedTypes()
	{
		// Sorted by getDuration, smallest first, through TypeSortOrder. The result is a new list
		// each call.
		ArrayList<AdConfig2> unsorted = new ArrayList<AdConfig2>(snapshotTypes());
		Collections.sort(unsorted, new TypeSortOrder(this));
		return new ArrayList<AdConfig2>(unsorted);
	}

	public final synchronized int getInterval()
	{
		return interval;
	}

	public final synchronized int getAdsDay()
	{
		return adsDay;
	}

	public final synchronized boolean isLogEventDisabled()
	{
		return logEventDisabled;
	}

}
