package welrenex;

/**
 * Kinds of log events that the event queue sends to the server.
 */
public enum EventType {
	IMPRESSION, REQUESTED, RETRIEVED, SUITABLE, TIMEOUT, CLICKED
}
