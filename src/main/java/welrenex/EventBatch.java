package welrenex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@code EventBatch} is a data structure which contains a list of events as well as the information required
 * to compose a request to the server.
 */
public final class EventBatch implements Serializable {
    private static final long serialVersionUID = 7823735927107912282L;
    private final List<NamePair> events = new ArrayList<NamePair>();
    private final int version;
    private final String sessionId;
    private final int platformId;
    private String deviceId;
    private int timestamp;

    /**
     * @param events The events to be included in the message.
     * @throws NullPointerException if the events contain null.
     */
    public EventBatch(List<NamePair> events, int version, String sessionId, int platformId,
                      String deviceId, int timestamp) {
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.version = version;
        this.sessionId = sessionId;
        this.platformId = platformId;

        // One null event rejects the whole batch, so getEvents never returns null elements. A null
        // list throws NullPointerException here as well.
        if (events.contains(null)) {
            throw new NullPointerException("<LogEventRequest><4>, Events cannot contain null");
        }

        // The events are copied, so later changes to the caller's list do not reach the batch.
        this.events.addAll(events);
    }

    public final int getVersion() {
        return version;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final int getPlatformId() {
        return platformId;
    }

    /**
     * Returns a copy, so callers cannot change the batch's events.
     */
    public final List<NamePair> getEvents() {
        return new ArrayList<NamePair>(events);
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final int getTimestamp() {
        return timestamp;
    }
}
