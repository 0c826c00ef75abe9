package com.facebook.ads.internal.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.internal.h.q;

/**
 * A full-screen ad view, as the ad activity hosts it: it gets the activity's intent and saved state,
 * its pause (h), resume (i) and destroy, and tells its listener what happens.
 */
public interface d {
    void a(Intent intent, Bundle savedInstanceState, AudienceNetworkActivity activity);

    /** Saves its state. */
    void a(Bundle outState);

    /** The activity paused. */
    void h();

    /** The activity resumed. */
    void i();

    void onDestroy();

    void setListener(a listener);

    interface a {
        /** The view to show as the activity's content. */
        void a(View view);

        /** An event of the ad, such as its impression. */
        void a(String event);

        /** An event of the ad's video. */
        void a(String event, q videoEvent);
    }
}
