package com.safedk.android.analytics;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.utils.Logger;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the stats events. An event whose SDK and key equal those of one already held is
 * merged into it; past the configured maximum number of entries, new keys are dropped.
 */
public class StatsCollector {
    private static final String TAG = "StatsCollector";
    private static final StatsCollector instance = new StatsCollector();

    public enum EventType {
        Launch, CaughtException, Network, Thread, ActiveUser, ANR, Location, UserDataAccess, AdIntelligenceFill, BrandSafety
    }

    private final Map<String, StatsEvent> events = new LinkedHashMap<>();

    public static StatsCollector getInstance() {
        return instance;
    }

    public synchronized void addEvent(StatsEvent event) {
        String key = event.getSdk() + StatsEvent.separator + event.getKey();
        StatsEvent held = events.get(key);
        if (held != null) {
            held.merge(event);
        } else if (events.size() < SafeDK.getInstance().getRemoteConfig().getMaximumStatsSetSize()) {
            events.put(key, event);
        } else {
            Logger.d(TAG, "Stats set is full, dropping " + event.getEventType() + " event");
        }
    }

    public synchronized List<StatsEvent> getEvents() {
        return new ArrayList<>(events.values());
    }

    /** Empties the collection once it has been reported. */
    public synchronized void clear() {
        events.clear();
    }

    public synchronized JSONArray toJson() {
        JSONArray json = new JSONArray();
        for (StatsEvent event : events.values()) {
            json.put(event.toJson());
        }
        return json;
    }
}
