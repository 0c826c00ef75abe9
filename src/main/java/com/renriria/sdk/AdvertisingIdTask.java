package com.renriria.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.ValueCallback;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the device's advertising id off the main thread and delivers it on the main thread. When
 * the advertising-id service fails, the id IDFA already holds (the all-zero placeholder) is
 * delivered instead.
 */
class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final ValueCallback<String> callback;

    AdvertisingIdTask(Context context, ValueCallback<String> callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            AdZoneLogger.sharedLogger().warning("AdvertisingIdTask", "Advertising id unavailable, " + e);
            return IDFA.get();
        }
    }

    @Override
    protected void onPostExecute(String advertisingId) {
        callback.onReceiveValue(advertisingId);
    }
}
