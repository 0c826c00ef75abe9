package com.facebook.ads.internal.h;

import java.util.ArrayList;
import java.util.List;

/**
 * An event bus: a(E) hands the event to each subscriber of its class, in the order they subscribed.
 * A subscriber may subscribe or unsubscribe while an event is handed on; that takes effect for the
 * next event.
 */
public class r<T extends s, E extends q> {
    private final List<T> subscribers = new ArrayList<>();

    @SafeVarargs
    public final void a(T... added) {
        for (T subscriber : added) {
            if (subscriber != null && !subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }
    }

    @SafeVarargs
    public final void b(T... removed) {
        for (T subscriber : removed) {
            subscribers.remove(subscriber);
        }
    }

    @SuppressWarnings("unchecked")
    public void a(E event) {
        for (T subscriber : new ArrayList<>(subscribers)) {
            if (subscriber.a() == event.getClass()) {
                subscriber.a(event);
            }
        }
    }
}
