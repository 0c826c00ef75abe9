package com.google.android.gms.gcm;

public final class R {

    public static final class string {
        public static final int gcm_fallback_notification_channel_label = 2131558476;
    }
}
