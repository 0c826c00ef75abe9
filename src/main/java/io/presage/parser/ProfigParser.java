/*
 * Turns a JSON configuration response into a list of Profig objects and hands them to an optional
 * Listener. parse first checks a top-level "force" flag. A boolean value there ends the call, and
 * onForce is called only when the value is true. A non-boolean value is logged and parsing goes
 * on. Otherwise parse reads the array under the parser's name and builds one Profig per element
 * with its timing, timeout, cache, execution, size and log settings. It attaches one Sync built
 * from the top-level "sync" object and reports the list through onParsed.
 */
package io.presage.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.presage.parser.model.Profig;

public class ProfigParser extends Parser
{
	/**
	 * Receives the outcome of parse: onForce when force is true, onParsed when there is no boolean
	 * force key, and neither when force is false.
	 */
	public interface Listener {
		public void onParsed(List<Profig> profigs, JSONObject json);
		public void onForce();
	}
	
	/**
	 * Null when the one-argument constructor is used, in which case parse builds its list and then
	 * drops it.
	 */
	private Listener listener;
	
	public ProfigParser(String name) {
		super(name);
	}
	
	public ProfigParser(String name, Listener listener) {
		this(name);
		this.listener = listener;
	}
	
	public void parse(JSONObject json)
	{
		if (json.has("force"))
		{
			try
			{
				boolean force = json.getBoolean("force");
				if (force && listener != null)
				{
					listener.onForce();
				}
				// Any boolean force value, even false, stops here, so onParsed is not called.
				return;
			}
			catch (JSONException e)
			{
				// A force value that is not a boolean is only printed, and control falls through
				// to normal parsing.
				e.printStackTrace();
			}
		}
		
		// Created outside the try so that entries finished before a JSONException are still
		// reported; for example, if the second of three elements lacks "api_key", onParsed gets a
		// list holding only the first.
		List<Profig> profigs = new ArrayList<Profig>();
		
		try
		{
			// A missing or non-array key throws here, and onParsed then receives an empty list.
			JSONArray profigsArray = json.getJSONArray(getName());
			
			// Built once per response and shared by reference among every Profig created below.
			Profig.Sync sync = null;
			if (json.has("sync"))
			{
				JSONObject syncObj = json.getJSONObject("sync");
				
				sync = new Profig.Sync();
				if (syncObj.has("url_blacklist_ips"))
				{
					sync.setUrlBlacklistIps(syncObj.getString("url_blacklist_ips"));
				}
				if (syncObj.has("url_blacklist_apps_for_usage"))
				{
					sync.setUrlBlacklistAppsForUsage(syncObj.getString("url_blacklist_apps_for_usage"));
				}
				if (syncObj.has("url_whitelist_apps_for_ips"))
				{
					sync.setUrlWhitelistAppsForIps(syncObj.getString("url_whitelist_apps_for_ips"));
				}
			}
			
			for (int i = 0; i < profigsArray.length(); ++i)
			{
				Profig profig = new Profig();
				
				JSONObject profigObj = profigsArray.getJSONObject(i);
				
				// Required fields: a missing or mistyped api_key, data_optin, enabled or
				// timing_finder throws and ends the whole loop, not just this element.
				String key = profigObj.getString("api_key");
				boolean optin = profigObj.getBoolean("data_optin");
				
				profig.setApiKey(key);
				profig.setDataOptin(optin);
				
				JSONArray enabled = profigObj.getJSONArray("enabled");
				
				List<String> enabledArray = new ArrayList<String>();
				for (int t = 0; t < enabled.length(); ++t)
				{
					enabledArray.add(enabled.getString(t));
				}
				profig.setEnabled(enabledArray);
				
				JSONObject timing_finder = profigObj.getJSONObject("timing_finder");
				Profig.TimingFinder finder = new Profig.TimingFinder();
				// optInt supplies 21600 when "profig" is absent, so every parsed TimingFinder gets
				// either the JSON value or 21600, never the constructor's 43200.
				finder.setProfig(timing_finder.optInt("profig", 21600));
				// Each other timing is read only when its name is in enabled, and then it is
				// required: enabled ["ips"] with no "ips" timing throws and ends parsing. Timings
				// for names not enabled keep the constructor's 0.
				if (enabledArray.contains("apps"))
				{
					finder.setApps(timing_finder.getInt("apps"));
				}
				if (enabledArray.contains("ips"))
				{
					finder.setIps(timing_finder.getInt("ips"));
				}
				if (enabledArray.contains("apps_usage"))
				{
					finder.setAppsUsage(timing_finder.getInt("apps_usage"));
				}
				if (enabledArray.contains("android_accounts"))
				{
					finder.setAndroidAccounts(timing_finder.getInt("android_accounts"));
				}
				if (enabledArray.contains("tasks"))
				{
					finder.setTasks(timing_finder.getInt("tasks"));
				}
				
				profig.setTimingFinder(finder);
				
				// Without a timeout object the Profig's timeout stays null; with one that lacks
				// "ads", the Timeout default of 3 is kept.
				if (profigObj.has("timeout"))
				{
					JSONObject timeout = profigObj.getJSONObject("timeout");
					Profig.Timeout tmtx = new Profig.Timeout();
					
					if (timeout.has("ads"))
					{
						// The JSON double is narrowed to float, so precision beyond float is lost.
						tmtx.setAds((float) timeout.getDouble("ads"));
					}
					
					profig.setTimeout(tmtx);
				}
				
				// The cache is set even when the JSON has no cache object, so absent keys keep the
				// Cache constructor defaults.
				Profig.Cache cxche = new Profig.Cache();
				if (profigObj.has("cache"))
				{
					JSONObject cache = profigObj.getJSONObject("cache");
					if (cache.has("ads_to_precache"))
					{
						JSONObject atp = cache.getJSONObject("ads_to_precache");
						if (atp.has("max"))
						{
							cxche.setMaxAdsToPrecache(atp.getInt("max"));
						}
						if (atp.has("default"))
						{
							cxche.setDefaultAdsToPrecache(atp.getInt("default"));
						}
					}
					
					if (cache.has("ad_sync_timing_lock"))
					{
						cxche.setAdSyncTimingLock(cache.getLong("ad_sync_timing_lock"));
					}
					
					if (cache.has("window_lock"))
					{
						JSONObject wl = cache.getJSONObject("window_lock");

						if (wl.has("load"))
						{
							cxche.setLoadWindow(wl.getLong("load"));
						}
						if (wl.has("show"))
						{
							cxche.setShowWindow(wl.getLong("show"));
						}
					}

					if (cache.has("max_call"))
					{
						JSONObject mc = cache.getJSONObject("max_call");

						if (mc.has("load"))
						{
							cxche.setMaxLoadCall(mc.getInt("load"));
						}
						if (mc.has("show"))
						{
							cxche.setMaxShowCall(mc.getInt("show"));
						}
					}
					
					if (cache.has("logs"))
					{
						cxche.setCacheLog(cache.getBoolean("logs"));
					}
				}

				profig.setCache(cxche);
				
				if (profigObj.has("timing_execute_internal"))
				{
					JSONObject timingExecuteInternalObj = profigObj.getJSONObject("timing_execute_internal");
					// Both keys must be present; if either is missing the field stays null rather
					// than taking one value.
					if (timingExecuteInternalObj.has("ips") && timingExecuteInternalObj.has("apps_usage"))
					{
						profig.setTimingExecuteInternal(new Profig.TimingExecuteInternal(
								timingExecuteInternalObj.getInt("ips"),
								timingExecuteInternalObj.getInt("apps_usage")));
					}
				}
				
				// Absent max_size leaves maxsize null, while a present object with a missing key
				// keeps 250 for that key.
				if (profigObj.has("max_size"))
				{
					JSONObject maxsizeObj = profigObj.getJSONObject("max_size");
					
					Profig.Maxsize maxsize = new Profig.Maxsize();
					if (maxsizeObj.has("ips"))
					{
						maxsize.setIps(maxsizeObj.getInt("ips"));
					}
					if (maxsizeObj.has("apps_usage"))
					{
						maxsize.setAppsUsage(maxsizeObj.getInt("apps_usage"));
					}
					
					profig.setMaxsize(maxsize);
				}
				
				// The crash_report string becomes the label; without it the label stays null.
				if (profigObj.has("logs")) {
					JSONObject logs = profigObj.getJSONObject("logs");
					if (logs.has("crash_report")) {
						profig.setLabel(logs.getString("crash_report"));
					}
				}
				
				// Without a top-level sync object, each Profig's sync stays null.
				if (sync != null)
				{
					profig.setSync(sync);
				}
				
				profigs.add(profig);
			}
		}
		catch (JSONException e)
		{
			// Printed and swallowed, so control still reaches the callback with whatever entries
			// were completed.
			e.printStackTrace();
		}
		
		if (listener != null)
		{
			listener.onParsed(profigs, json);
		}
	}
}
