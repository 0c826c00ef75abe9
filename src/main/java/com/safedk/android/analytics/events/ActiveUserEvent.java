package com.safedk.android.analytics.events;

import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.events.base.StatsEvent;

import java.io.Serializable;

/**
 * Stats event class to hold a timestamp (rounded to a min) for an active user
 */
public class ActiveUserEvent extends StatsEvent implements Serializable {

    private static final long serialVersionUID = 0L;

    public ActiveUserEvent(long timestamp) {
        super("application", StatsCollector.EventType.ActiveUser);

        this.timestamp = timestamp;
    }

    @Override
    public StatsCollector.EventType getEventType() {
        return StatsCollector.EventType.ActiveUser;
    }

    @Override
    public String getKey() {
        // The key is the timestamp alone, so active-user events share a key only when their
        // timestamps are equal.
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp);

        return sb.toString();
    }

    @Override
    public void merge(StatsEvent s) {
        // no counting
    }
}
