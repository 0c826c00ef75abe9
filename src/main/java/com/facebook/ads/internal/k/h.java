package com.facebook.ads.internal.k;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Map;

/**
 * Helpers of the click and impression reports.
 */
public class h {
    /** The touch data as a JSON object's text, the form the "touch" hint is sent in. */
    public static String a(Map<String, String> touchData) {
        return new JSONObject(touchData).toString();
    }

    /** Opens the link the way the opener says; the client token is the ad's, for the caller's reports. */
    public static void a(ak opener, Context context, Uri uri, String clientToken) {
        context.startActivity(opener.a(uri));
    }
}
