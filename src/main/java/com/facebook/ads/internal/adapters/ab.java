package com.facebook.ads.internal.adapters;

import com.facebook.ads.AdError;

/**
 * Listener of a rewarded-video adapter's broadcasts (see AdapterBroadcastReceiver).
 */
public interface ab {
    /** The ad's screen closed. */
    void a();

    /** The video failed. */
    void a(aa adapter, AdError error);

    /** The ad was clicked. */
    void b(aa adapter);

    /** The ad's impression was logged. */
    void c(aa adapter);

    /** The video played to its end. */
    void d(aa adapter);

    /** The server granted the reward. */
    void e(aa adapter);

    /** The server refused the reward. */
    void f(aa adapter);
}
