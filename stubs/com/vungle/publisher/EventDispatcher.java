// Stand-in for the Vungle SDK's event bus, whose core (and so every subscriber) is not in the tree.
// It keeps each dispatched event in the list events, in order, for tests.
package com.vungle.publisher;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EventDispatcher {
    public final List<Object> events = new ArrayList<>();

    @Inject
    public EventDispatcher() {
    }

    public void dispatch(Object event) {
        events.add(event);
    }
}
