package com.facebook.ads.internal.h;

/**
 * An event of an event bus (r).
 */
public abstract class q {
}
