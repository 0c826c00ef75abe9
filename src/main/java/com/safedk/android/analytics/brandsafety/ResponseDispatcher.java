package com.safedk.android.analytics.brandsafety;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each answer of the server to every listener. */
public class ResponseDispatcher {
    private static final List<ResponseListener> listeners = new CopyOnWriteArrayList<ResponseListener>();

    public static void addListener(ResponseListener listener) {
        listeners.add(listener);
    }

    public static void dispatch(String response) {
        for (ResponseListener listener : listeners) {
            listener.handleResponse(response);
        }
    }
}
