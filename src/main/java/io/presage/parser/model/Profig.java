/*
 * Holds one configuration entry built by ProfigParser: an api key, an opt-in flag, an enabled list
 * and nested settings for timing, cache, timeout, execution timing, size limits and sync URLs.
 * Each nested type sets defaults in its constructor, so the parser overwrites only values present
 * in the JSON. TimingFinder, Cache, Timeout, Maxsize and Profig each expose an EMPTY constant
 * built in a static block that checks DexBridge.isSDKEnabled, and EMPTY is null when that check is
 * false. Profig's EMPTY is put together from the nested EMPTY values.
 */
package io.presage.parser.model;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class Profig
{
	private String apiKey;
	private boolean dataOptin;
	private List<String> enabled;
	
	private TimingFinder timingFinder;
	private Cache cache;
	private Timeout timeout;
	private TimingExecuteInternal timingExecuteInternal;
	private Maxsize maxsize;
	private Sync sync;
	
	/**
	 * Filled from logs.crash_report by the parser; it stays null when absent and is left out of
	 * toString.
	 */
	private String label = null;
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public Profig() {
	}
	
	/**
	 * Stores the given references as they are, including the enabled list; null values are
	 * accepted for every object argument.
	 */
	public Profig(String apiKey, boolean dataOptin, List<String> enabled, TimingFinder timingFinder, Cache cache, Timeout timeout,
			TimingExecuteInternal timingExecuteInternal, Maxsize maxsize, Sync sync)
	{
		super();
		
		this.apiKey = apiKey;
		this.dataOptin = dataOptin;
		this.enabled = enabled;
		
		this.timingFinder = timingFinder;
		this.cache = cache;
		this.timeout = timeout;
		this.timingExecuteInternal = timingExecuteInternal;
		this.maxsize = maxsize;
		
		this.sync = sync;
	}
	
	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public boolean isDataOptin() {
		return dataOptin;
	}

	public void setDataOptin(boolean dataOptin) {
		this.dataOptin = dataOptin;
	}

	public List<String> getEnabled() {
		return enabled;
	}

	public void setEnabled(List<String> enabled) {
		this.enabled = enabled;
	}

	public TimingFinder getTimingFinder() {
		return timingFinder;
	}

	public void setTimingFinder(TimingFinder timingFinder) {
		this.timingFinder = timingFinder;
	}

	public Cache getCache() {
		return cache;
	}

	public void setCache(Cache cache) {
		this.cache = cache;
	}

	public Timeout getTimeout() {
		return timeout;
	}

	public void setTimeout(Timeout timeout) {
		this.timeout = timeout;
	}
	
	public void setTimingExecuteInternal(TimingExecuteInternal timingExecuteInternal)
	{
		this.timingExecuteInternal = timingExecuteInternal;
	}
	
	public Maxsize getMaxsize()
	{
		return maxsize;
	}

	public void setMaxsize(Maxsize maxsize)
	{
		this.maxsize = maxsize;
	}
	
	public Sync getSync()
	{
		return sync;
	}

	public void setSync(Sync sync)
	{
		this.sync = sync;
	}

	@Override
	public String toString()
	{
		return "Profig{" +
				"apiKey='" + apiKey + '\'' +
				", dataOptin=" + dataOptin +
				", enabled=" + enabled +
				", timingFinder=" + timingFinder +
				", cache=" + cache +
				", timeout=" + timeout + 
				", timingExecuteInternal=" + timingExecuteInternal
				+ ", maxsize=" + maxsize
				+ ", sync=" + sync
				+ "}";
	}
	
	/**
	 * Per-feature interval values; the parser sets the non-profig ones only for features named in
	 * enabled, so the others stay 0.
	 */
	public static class TimingFinder
	{
		/**
		 * Built with the no-argument constructor when the SDK check passes, otherwise null, so
		 * readers must handle null.
		 */
		public static final TimingFinder EMPTY;
		
		// SafeDK instrumentation: the default is only built while the SDK is enabled
		static
		{
			// Logs a label string, then times only the construction of EMPTY between startMeasure
			// and stopMeasure.
			Logger.d("Acme|SafeDK: Execution> Lio/presage/parser/do/BenimaruNikaido$ChoiBounge;-><clinit>()V");
			if (DexBridge.isSDKEnabled("io.presage"))
			{
				StartTimeStats instance = StartTimeStats.getInstance();
				instance.startMeasure("io.presage", "Lio/presage/parser/do/BenimaruNikaido$ChoiBounge;-><clinit>()V");
				EMPTY = new TimingFinder();
				instance.stopMeasure("Lio/presage/parser/do/BenimaruNikaido$ChoiBounge;-><clinit>()V");
			}
			else
			{
				EMPTY = null;
			}
		}
		
		private int profig, apps, ips, appsUsage, androidAccounts, tasks;
		
		public TimingFinder()
		{
			// Only TimingFinders not built by ProfigParser keep this 43200, since the parser
			// always overwrites profig with the JSON value or 21600.
			profig = 43200;
			apps = 0;
			ips = 0;
			appsUsage = 0;
			androidAccounts = 0;
			tasks = 0;
		}
		
		public int getProfig() {
			return profig;
		}

		public void setProfig(int profig) {
			this.profig = profig;
		}

		public int getApps() {
			return apps;
		}

		public void setApps(int apps) {
			this.apps = apps;
		}

		public int getIps() {
			return ips;
		}

		public void setIps(int ips) {
			this.ips = ips;
		}
		
		public int getAppsUsage() {
			return appsUsage;
		}

		public void setAppsUsage(int appsUsage) {
			this.appsUsage = appsUsage;
		}
		
		public int getAndroidAccounts()
		{
			return androidAccounts;
		}
		
		public void setAndroidAccounts(int androidAccounts)
		{
			this.androidAccounts = androidAccounts;
		}
		
		public int getTasks()
		{
			return tasks;
		}
		
		public void setTasks(int tasks)
		{
			this.tasks = tasks;
		}
		
		@Override
		public String toString()
		{
			return "TimerFinder{" +
					"profig=" + profig +
					", apps=" + apps +
					", ips=" + ips +
					", appsUsage=" + appsUsage +
					", androidAccounts=" + androidAccounts +
					", tasks=" + tasks +
					'}';
		}
	}
	
	/**
	 * Precache and call-limit settings; a Profig built by the parser always has one, so absent
	 * JSON keys yield these defaults.
	 */
	public static class Cache
	{
		public static final Cache EMPTY;
		
		// SafeDK instrumentation: the default is only built while the SDK is enabled
		static
		{
			Logger.d("Acme|SafeDK: Execution> Lio/presage/parser/do/BenimaruNikaido$KyoKusanagi;-><clinit>()V");
			if (DexBridge.isSDKEnabled("io.presage"))
			{
				StartTimeStats instance = StartTimeStats.getInstance();
				instance.startMeasure("io.presage", "Lio/presage/parser/do/BenimaruNikaido$KyoKusanagi;-><clinit>()V");
				EMPTY = new Cache();
				instance.stopMeasure("Lio/presage/parser/do/BenimaruNikaido$KyoKusanagi;-><clinit>()V");
			}
			else
			{
				EMPTY = null;
			}
		}
		
		private int maxAdsToPrecache, defaultAdsToPrecache;
		private long adSyncTimingLock;
		
		private int maxLoadCall, maxShowCall;
		private long loadWindow, showWindow;
		
		private boolean cacheLog;
		
		public Cache() {
			// Defaults: at most 3 ads precached and 1 by default, a sync timing lock of 30, load
			// and show call limits of 3 and 1, load and show windows of 180 and 50, and logging
			// off.
			maxAdsToPrecache = 3;
			defaultAdsToPrecache = 1;
			adSyncTimingLock = 30;
			maxLoadCall = 3;
			maxShowCall = 1;
			loadWindow = 180;
			showWindow = 50;
			cacheLog = false;
		}
		
		public int getMaxAdsToPrecache() {
			return maxAdsToPrecache;
		}

		public void setMaxAdsToPrecache(int maxAdsToPrecache) {
			this.maxAdsToPrecache = maxAdsToPrecache;
		}

		public int getDefaultAdsToPrecache() {
			return defaultAdsToPrecache;
		}

		public void setDefaultAdsToPrecache(int defaultAdsToPrecache) {
			this.defaultAdsToPrecache = defaultAdsToPrecache;
		}

		public long getAdSyncTimingLock() {
			return adSyncTimingLock;
		}

		public void setAdSyncTimingLock(long adSyncTimingLock) {
			this.adSyncTimingLock = adSyncTimingLock;
		}

		public int getMaxLoadCall() {
			return maxLoadCall;
		}

		public void setMaxLoadCall(int maxLoadCall) {
			this.maxLoadCall = maxLoadCall;
		}

		public int getMaxShowCall() {
			return maxShowCall;
		}

		public void setMaxShowCall(int maxShowCall) {
			this.maxShowCall = maxShowCall;
		}

		public long getLoadWindow() {
			return loadWindow;
		}

		public void setLoadWindow(long loadWindow) {
			this.loadWindow = loadWindow;
		}

		public long getShowWindow() {
			return showWindow;
		}

		public void setShowWindow(long showWindow) {
			this.showWindow = showWindow;
		}

		public boolean isCacheLog() {
			return cacheLog;
		}

		public void setCacheLog(boolean cacheLog) {
			this.cacheLog = cacheLog;
		}
		
		@Override
		public String toString()
		{
			return "Cache{" +
					"maxAdsToPrecache=" + maxAdsToPrecache +
					", defaultAdsToPrecache=" + defaultAdsToPrecache +
					", adSyncTimingLock=" + adSyncTimingLock +
					", maxLoadCall=" + maxLoadCall +
					", maxShowCall=" + maxShowCall +
					", loadWindow=" + loadWindow +
					", showWindow=" + showWindow +
					", cacheLog=" + cacheLog +
					'}';
		}
	}
	
	/**
	 * Holds the ads timeout as a float narrowed from the JSON double.
	 */
	public static class Timeout
	{
		public static final Timeout EMPTY;
		
		// SafeDK instrumentation: the default is only built while the SDK is enabled
		static
		{
			Logger.d("Acme|SafeDK: Execution> Lio/presage/parser/do/BenimaruNikaido$ChinGentsai;-><clinit>()V");
			if (DexBridge.isSDKEnabled("io.presage"))
			{
				StartTimeStats instance = StartTimeStats.getInstance();
				instance.startMeasure("io.presage", "Lio/presage/parser/do/BenimaruNikaido$ChinGentsai;-><clinit>()V");
				EMPTY = new Timeout();
				instance.stopMeasure("Lio/presage/parser/do/BenimaruNikaido$ChinGentsai;-><clinit>()V");
			}
			else
			{
				EMPTY = null;
			}
		}
		
		private float ads;
		
		public Timeout() {
			// Kept when the JSON timeout object has no "ads" key.
			ads = 3.f;
		}
		
		public float getAds() {
			return ads;
		}
		
		public void setAds(float ads) {
			this.ads = ads;
		}
		
		@Override
		public String toString()
		{
			return "Timeout{" +
					"ads=" + ads +
					'}';
		}
	}
	
	/**
	 * Set by the parser only when both the ips and apps_usage values are present, and it has no
	 * getters, so its values are visible only through toString.
	 */
	public static class TimingExecuteInternal
	{
		private int ips;
		private int appsUsage;
		
		/**
		 * Leaves both values at 0.
		 */
		public TimingExecuteInternal() {}
		
		public TimingExecuteInternal(int ips, int appsUsage)
		{
			this.ips = ips;
			this.appsUsage = appsUsage;
		}
		
		@Override
		public String toString()
		{
			return "TimingExecuteInternal{" +
					"ips=" + ips +
					", appsUsage=" + appsUsage +
					"}";
		}
	}
	
	public static class Maxsize
	{
		public static final Maxsize EMPTY;
		
		// SafeDK instrumentation: the default is only built while the SDK is enabled
		static
		{
			Logger.d("Acme|SafeDK: Execution> Lio/presage/parser/do/BenimaruNikaido$BenimaruNikaido;-><clinit>()V");
			if (DexBridge.isSDKEnabled("io.presage"))
			{
				StartTimeStats instance = StartTimeStats.getInstance();
				instance.startMeasure("io.presage",
						"Lio/presage/parser/do/BenimaruNikaido$BenimaruNikaido;-><clinit>()V");
				// Uses the same 250 values that the no-argument constructor sets.
				EMPTY = new Maxsize(250, 250);
				instance.stopMeasure("Lio/presage/parser/do/BenimaruNikaido$BenimaruNikaido;-><clinit>()V");
			}
			else
			{
				EMPTY = null;
			}
		}
		
		private int ips;
		private int appsUsage;
		
		public Maxsize()
		{
			ips = 250;
			appsUsage = 250;
		}
		
		public Maxsize(int ips, int appsUsage)
		{
			this.ips = ips;
			this.appsUsage = appsUsage;
		}
		
		public int getIps()
		{
			return ips;
		}
		
		public void setIps(int ips)
		{
			this.ips = ips;
		}
		
		public int getAppsUsage()
		{
			return appsUsage;
		}
		
		public void setAppsUsage(int appsUsage)
		{
			this.appsUsage = appsUsage;
		}
		
		@Override
		public String toString()
		{
			// No separator comes before apps_usage, e.g. Maxsize{ips=250apps_usage=250}.
			return "Maxsize{" +
					"ips=" + ips +
					"apps_usage=" + appsUsage +
					"}";
		}
	}
	
	/**
	 * Three URL strings, each null unless its key appears in the response's "sync" object; the
	 * parser shares one instance among all Profigs of a response.
	 */
	public static class Sync
	{
		private String urlBlacklistIps;
		private String urlBlacklistAppsForUsage;
		private String urlWhitelistAppsForIps;
		
		public String getUrlBlacklistIps()
		{
			return urlBlacklistIps;
		}
		
		public void setUrlBlacklistIps(String urlBlacklistIps)
		{
			this.urlBlacklistIps = urlBlacklistIps;
		}
		
		public String getUrlBlacklistAppsForUsage()
		{
			return urlBlacklistAppsForUsage;
		}
		
		public void setUrlBlacklistAppsForUsage(String urlBlacklistAppsForUsage)
		{
			this.urlBlacklistAppsForUsage = urlBlacklistAppsForUsage;
		}
		
		public String getUrlWhitelistAppsForIps()
		{
			return urlWhitelistAppsForIps;
		}
		
		public void setUrlWhitelistAppsForIps(String urlWhitelistAppsForIps)
		{
			this.urlWhitelistAppsForIps = urlWhitelistAppsForIps;
		}
		
		@Override
		public String toString()
		{
			return "Sync{" +
					"urlBlacklistIps='" + urlBlacklistIps + '\'' +
					", urlBlacklistAppsForUsage='" + urlBlacklistAppsForUsage + '\'' +
					", urlWhitelistAppsForIps='" + urlWhitelistAppsForIps + '\'' +
					'}';
		}
	}
	
	/**
	 * Null when the SDK check fails; otherwise it has a null api key, false opt-in, an empty
	 * enabled list, the nested EMPTY values, and null execution timing and sync.
	 */
	public final static Profig EMPTY;
	
	// SafeDK instrumentation: the default is only built while the SDK is enabled
	static
	{
		Logger.d("Acme|SafeDK: Execution> Lio/presage/parser/do/BenimaruNikaido;-><clinit>()V");
		if (DexBridge.isSDKEnabled("io.presage"))
		{
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("io.presage", "Lio/presage/parser/do/BenimaruNikaido;-><clinit>()V");
			// Reading TimingFinder.EMPTY and the other nested constants runs those classes' static
			// blocks first, so when a nested check fails, the matching field here is null.
			EMPTY = new Profig(null, false, new ArrayList<String>(), TimingFinder.EMPTY, Cache.EMPTY, Timeout.EMPTY, null, Maxsize.EMPTY, null);
			instance.stopMeasure("Lio/presage/parser/do/BenimaruNikaido;-><clinit>()V");
		}
		else
		{
			EMPTY = null;
		}
	}
}
