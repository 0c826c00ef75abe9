package com.millennialmedia.internal.utils;

/**
 * An event of an ad (such as an impression or a click) and the URL that is fired for it.
 */
public class TrackingEvent {
    public String name;
    public String url;

    public TrackingEvent(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return "TrackingEvent{name='" + name + "', url='" + url + "'}";
    }
}
