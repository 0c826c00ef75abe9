package com.facebook.ads.internal.h;

/**
 * A subscriber of an event bus (r): it takes the events of the class a() gives.
 */
public abstract class s<T extends q> {
    public abstract Class<T> a();

    public abstract void a(T event);
}
