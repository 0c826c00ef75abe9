/*
 * Holds a session id, a token and a list of event batches, plus the connection target the
 * superclass takes. The batches are copied into a private list, and getEvents returns a fresh
 * copy.
 */
package welrenex;

import java.util.ArrayList;
import java.util.List;

public final class LogEventRequest extends GeneralRequest
{
    private final String sessionId;

    private final List<EventBatch> events = new ArrayList<EventBatch>();

    private final String token;

    public LogEventRequest(String sessionid, List<EventBatch> events, String url, int port, String path, String guid, String token)
    {
        super(url, port, path, guid);
        // Checks for null elements before anything is stored. A null list fails here as well,
        // because contains is called on it.
        if (events.contains(null))
        {
            throw new NullPointerException("<LogEventRequest><2>, Events cannot contain null");
        }
        this.sessionId = sessionid;
        this.events.addAll(events);
        this.token = token;
    }

    public final String getToken()
    {
        return token;
    }

    public final List<EventBatch> getEvents()
    {
        return new ArrayList<EventBatch>(events);
    }

    public final String getSessionId()
    {
        return sessionId;
    }
}
