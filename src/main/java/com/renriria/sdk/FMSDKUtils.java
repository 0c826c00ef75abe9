/*
 * Static helpers shared across the SDK: connectivity and network-type checks, dip and pixel
 * conversion, permission checks, last known location lookups, and running JavaScript in a WebView
 * either at once or after a 175 ms delay on a Handler. Connectivity and location queries go
 * through bridge classes rather than calling the system managers directly. Most helpers return a
 * neutral value (false, UNKNOWN, null, an empty string or the input unchanged) when their context,
 * metrics or permission is missing. The delayed script helpers funnel into executeJavaScript,
 * which supplies a logging callback when none is given.
 */
package com.renriria.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.safedk.android.internal.partials.RenriRiaLocationBridge;
import com.safedk.android.internal.partials.RenriRiaNetworkBridge;

public class FMSDKUtils {

    /**
     * Private constructor, because the class only holds static methods.
     */
    private FMSDKUtils() {

    }

    public static boolean isNetworkAvailable(Context context)
    {

        boolean status = false;

        if ( context != null ) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // True only when the system returns a ConnectivityManager and the active network is
            // both present and connected; a null context gives false. The active network info is
            // fetched twice through the bridge.
            status = (connectivityManager != null && RenriRiaNetworkBridge.connectivityManagerGetActiveNetworkInfo(connectivityManager) != null && RenriRiaNetworkBridge.networkInfoIsConnected(RenriRiaNetworkBridge.connectivityManagerGetActiveNetworkInfo(connectivityManager)));

        }
        return status;
    }

    public static int convertToDips(int pixels, DisplayMetrics metrics) {
        if ( metrics != null) {
            // Divides by the screen density and adds 0.5 to round to the nearest value: 301 px at
            // density 2.0 gives 150.5 + 0.5 = 151 dips. Without metrics the value is returned
            // unchanged.
            return (int) (pixels / metrics.density + 0.5f);
        } else {
            return pixels;
        }
    }

    public static int convertToPixels(int dip, DisplayMetrics metrics) {
        if ( metrics != null ) {
            // Multiplies by density and truncates with no rounding: 15 dips at density 1.5 gives
            // 22.5, returned as 22.
            return (int) (dip * metrics.density);
        } else {
            return dip;
        }
    }

    public static String getVersion() {
        return "2.4.1";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getApplicationBundleId() {

        // Returns the SDK's own package name, not the host app's; getApplicationPackageName gives
        // the app's.
        return "com.renriria.sdk";
    }

    public static String getApplicationPackageName(Context context) {
        // Falls back to an empty string when the context is null or reports no package name.
        String appPackageName = "";

        if ( context != null && !TextUtils.isEmpty(context.getPackageName())) {
            appPackageName = context.getPackageName();
        }

        return appPackageName;
    }


    public static boolean bitMaskHasFlag(int bitMask, int flag) {
        // True when any bit of flag is also set in bitMask, so a multi-bit flag does not need all
        // its bits: mask 0b0110 with flag 0b0011 shares 0b0010 and gives true.
        return ((bitMask & flag) != 0);
    }

    /**
     * evaluateJavascript needs API 19, which this annotation marks. Returns true once the script
     * is handed to the WebView, not when it has run. An empty script or a null view returns false
     * without logging.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    static boolean executeJavaScript(final String script, WebView webView, final String appName, ValueCallback<String> resultCallback) {

        boolean status = false;

        if ( !TextUtils.isEmpty(script) && webView != null ) {

            AdZoneLogger.sharedLogger().debug(appName, " executeJavaScriptOnWebview , script = " + script);

            // When the caller gives no callback, a logging one is supplied so the result is still
            // received.
            if ( resultCallback == null ) {

                resultCallback = new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        logExecutedScript(s);
                    }

                    public void logExecutedScript( String encodedURL ) {
                        AdZoneLogger.sharedLogger().debug( appName, "executed script: " + script );
                    }
                };
            }

            webView.evaluateJavascript(script, resultCallback);

            status = true;
        }

        return status;
    }

    static boolean executeJavaScriptWithDelayAndCallback(@NonNull final String script, @NonNull final WebView webView, final String appName, final ValueCallback<String> resultCallback) {

        boolean status = false;

        if ( !TextUtils.isEmpty(script) && webView != null ) {

            try {

                AdZoneLogger.sharedLogger().debug(appName, " executeJavaScriptWithDelay , script = " + script + " after a delay.");

                // new Handler() binds to the calling thread's Looper and throws on a thread
                // without one. That exception lands in the catch, and the method returns false.
                final Handler handler = new Handler();

                // status is the result of postDelayed. After 175 ms the script runs through
                // executeJavaScript on the Handler's thread, with the caller's callback passed
                // through.
                status = handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executeJavaScript(script, webView, appName, resultCallback);
                    }
                }, 175);


            } catch (Exception e) {
                Log.d(appName, "Failed to create notifier on page load " + e.getMessage());
            }
        }

        return status;
    }

    static boolean executeJavaScriptWithDelay( @NonNull final String script, @NonNull final WebView webView, final String appName) {

        boolean status = false;

        if ( !TextUtils.isEmpty(script) && webView != null ) {

            try {

                AdZoneLogger.sharedLogger().debug(appName, " executeJavaScriptWithDelay , script = " + script + " after a delay.");

                final Handler handler = new Handler();

                // Same as the method above but passes a null callback, so executeJavaScript
                // installs its logging callback.
                status = handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executeJavaScript(script, webView, appName, null);
                    }
                }, 175);


            } catch (Exception e) {
                Log.d(appName, "Failed to create notifier on page load " + e.getMessage());
            }
        }

        return status;
    }

    public static NetworkConnectionType getActiveNetworkType(@Nullable Context context)
    {
        NetworkConnectionType networkType = NetworkConnectionType.UNKNOWN;

        // Without ACCESS_NETWORK_STATE granted, or with no active network, the type stays UNKNOWN.
        if ( context != null && FMSDKUtils.isAndroidPermissionGranted(context, Manifest.permission.ACCESS_NETWORK_STATE) ) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if ( connectivityManager != null && RenriRiaNetworkBridge.connectivityManagerGetActiveNetworkInfo(connectivityManager) != null ) {
                networkType = NetworkConnectionType.fromConnectivityType(RenriRiaNetworkBridge.connectivityManagerGetActiveNetworkInfo(connectivityManager));
            }
        }

        return networkType;
    }

    public static boolean isAndroidPermissionGranted(@Nullable Context context, String permission) {
        int permissionStatus = PackageManager.PERMISSION_DENIED;

        boolean status = false;

        // An empty permission name or a null context counts as not granted, without asking the
        // system.
        if ( !TextUtils.isEmpty(permission) && context != null ) {
            permissionStatus = ContextCompat.checkSelfPermission(context, permission);

            if ( permissionStatus == PackageManager.PERMISSION_GRANTED) {
                status = true;
            }
        }

        return status;
    }

    public static Location getLastKnownGPSLocation( @Nullable Context context ) {
        Location location = null;

        // A GPS fix requires ACCESS_FINE_LOCATION; without it null is returned.
        if (context != null && FMSDKUtils.isAndroidPermissionGranted( context, Manifest.permission.ACCESS_FINE_LOCATION) ) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            location = RenriRiaLocationBridge.locationManagerGetLastKnownLocation(locationManager, LocationManager.GPS_PROVIDER);
        }

        return location;
    }

    public static Location getLastKnownNetworkLocation( @Nullable Context context ) {
        Location location = null;

        // The network provider accepts either fine or coarse location permission.
        if ( context != null && ( FMSDKUtils.isAndroidPermissionGranted( context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                FMSDKUtils.isAndroidPermissionGranted( context, Manifest.permission.ACCESS_COARSE_LOCATION) ) ) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            location = RenriRiaLocationBridge.locationManagerGetLastKnownLocation(locationManager, LocationManager.NETWORK_PROVIDER);
        }

        return location;
    }

    public static Location getRecentKnownLocation(Context context) {

        Location gpsLocation = FMSDKUtils.getLastKnownGPSLocation(context);
        Location networkLocation = FMSDKUtils.getLastKnownNetworkLocation(context);

        // Picks the newer of the two fixes by timestamp, or whichever one is non-null. Ties go to
        // the network fix: with both at time 1000, networkLocation is returned. If both are null,
        // null is returned.
        if ( gpsLocation == null ) {
            gpsLocation = networkLocation;
        } else {
            if ( networkLocation != null ) {
                if ( gpsLocation.getTime() <= networkLocation.getTime() ) {
                    gpsLocation = networkLocation;
                }
            }
        }

        return gpsLocation;
    }
}
