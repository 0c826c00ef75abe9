/*
 * Collects device and library details into a JSONObject and builds two header sets for requests.
 * buildInfo records the connectivity type, a UTC timestamp, the three-letter country, fixed build
 * and version values, and the API key under apps_publishers. buildHeaders and buildApiHeaders
 * share the same User and User-Agent steps on a ShingoYabuki.KyoKusanagi builder. buildApiHeaders
 * also adds bracketed Sdk-Version and Api-Key entries. Each value comes from the stored context or
 * the Settings singleton at call time, so the context must be usable whenever a build method runs.
 */
package io.presage.network;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;

import if_.ShingoYabuki;

import io.presage.provider.PresageProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfo {
    /**
     * Read by every build method at the moment it runs, so replacing it changes what later calls
     * report.
     */
    public Context context;

    public ClientInfo(Context context) {
        this.context = context;
    }

    public JSONObject buildInfo() {
        JSONObject json = new JSONObject();

        // "NONE" survives only when an exception is thrown before any assignment. A null
        // NetworkInfo gives "UNKNOWN" instead.
        String networkType = "NONE";

        try {
            NetworkInfo networkInfo = io.presage.helper.NetworkHelper.getNetworkInfo(this.context);

            if (networkInfo == null) {
                networkType = "UNKNOWN";
            } else if (io.presage.helper.NetworkHelper.isWifi(context)) {
                networkType = networkInfo.getTypeName();
            } else {
                // On a non-Wi-Fi link the subtype is appended: type "MOBILE" with subtype "LTE"
                // gives "MOBILE - LTE".
                networkType = new StringBuilder(networkInfo.getTypeName()).append(" - ").append(networkInfo.getSubtypeName()).toString();
            }

        } catch (Exception e) {
            // ignoring exception
        }

        // A JSONException skips the remaining puts, and the partly filled object is still
        // returned.
        try {
            json.put("connectivity", networkType);
            json.put("at", timestamp());
            json.put("country", getCountryCode(this.context));
            json.put("build", 211);

            List<String> appPublisher = new ArrayList<String>();
            // The array always holds exactly one entry, the API key from getAppId, which is null
            // when the context is null.
            appPublisher.add(getAppId(this.context));
            json.put("apps_publishers", new JSONArray(appPublisher));
            json.put("version", "2.2.11");

        } catch (JSONException je) {
            je.printStackTrace();
        }

        return json;
    }

    public ShingoYabuki buildHeaders() {
        ShingoYabuki.KyoKusanagi builder = new ShingoYabuki.KyoKusanagi();
        // The User header is added only when the stored user is non-null and non-empty. Otherwise
        // no User entry is sent.
        if (Settings.getInstance().getUser() != null && !Settings.getInstance().getUser().isEmpty()) {
            builder.a("User", Settings.getInstance().getUser());
        }

        new io.presage.helper.PackageHelper().getPackageInfo(context, context.getPackageName());
        // An API key "k" on Android release "9" gives the User-Agent "2.2.11/k/9".
        String userAgent = "2.2.11/" + PresageProvider.getApiKey(context) + "/" + Build.VERSION.RELEASE;

        if (!userAgent.isEmpty()) {
            builder.a("User-Agent", userAgent);
        }
        return builder.a();
    }

    public ShingoYabuki buildApiHeaders() {
        ShingoYabuki.KyoKusanagi builder = new ShingoYabuki.KyoKusanagi();

        if (Settings.getInstance().getUser() != null && !Settings.getInstance().getUser().isEmpty()) {
            builder.a("User", Settings.getInstance().getUser());
        }

        new io.presage.helper.PackageHelper().getPackageInfo(this.context, this.context.getPackageName());
        String userAgent = "2.2.11/" + PresageProvider.getApiKey(this.context) + "/" + Build.VERSION.RELEASE;

        if (!userAgent.isEmpty()) {
            builder.a("User-Agent", userAgent);
        }

        // Both values are wrapped in square brackets, so an API key "k" is sent as "[k]".
        builder.a("Sdk-Version", "[2.2.11]");
        builder.a("Api-Key", "[" + getAppId(this.context) + "]");

        return builder.a();
    }

    /**
     * A new SimpleDateFormat is built on each call, so threads calling buildInfo never share a
     * formatter, which matters because SimpleDateFormat is not thread-safe.
     */
    private String timestamp() {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The output has second precision and no milliseconds. The literal Z is correct only
        // because the next step forces the UTC zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        return df.format(new Date());
    }

    private String getCountryCode(Context context) {
        String countryCode = "ZZZ";
        try {
            // getISO3Country can throw MissingResourceException when the locale's country has no
            // three-letter code. The catch then keeps "ZZZ".
            countryCode = context.getResources().getConfiguration().locale.getISO3Country();
        } catch (Exception e) {
        }
        return countryCode;
    }

    private String getAppId(Context context) {
        // A null context yields null instead of calling getApiKey.
        return (context == null) ? null : PresageProvider.getApiKey(context);
    }
}
