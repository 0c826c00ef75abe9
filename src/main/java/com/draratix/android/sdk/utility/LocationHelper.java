/*
 * Finds the device's location and turns it into postal and country codes, reporting each to a
 * LocationHelperListener. getLocation, on the main thread, reports the newer of the GPS and
 * network last-known fixes, then registers a one-shot listener on each provider returned by the
 * enabled-only provider query. Every fix, old or new, goes through notifyLocationFetched, which
 * calls the listener and starts a ReverseGeocodeTask on a one-thread executor. The task asks the
 * platform Geocoder first and, when no postal code comes back, queries GEOCODE_URL over HTTP; it
 * hands the results to the listener in onPostExecute. stopLocationUpdates removes the listeners
 * that were registered.
 */
package com.draratix.android.sdk.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.partials.DraraTixLocationBridge;
import com.safedk.android.internal.partials.DraraTixThreadBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.hyprmx.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {

    /**
     * The geocoding service asked when the device's Geocoder finds no postal code: a setting.
     */
    public static String GEOCODE_URL = "https://maps.google.com/maps/api/geocode/json?";

    private final LocationHelperListener listener;
    private final Context context;
    /**
     * One thread, so reverse-geocode tasks run one at a time.
     */
    private ThreadPoolExecutor executor = BaseThreadPoolExecutor.newFixedThreadPool(LocationHelper.class.getSimpleName(), 1);
    /**
     * The listeners asked for updates, so that stopLocationUpdates can remove those of providers
     * that never delivered a fix.
     */
    private final List<LocationListener> locationListeners = new ArrayList<LocationListener>();


    public LocationHelper(Context context, LocationHelperListener listener) {
        Utils.assertRunningOnMainThread();
        this.context = context;
        this.listener = listener;
    }

    /**
     * The location must be non-null, as toString is called on it. The listener gets the raw fix
     * first and synchronously; a new AsyncTask is made per call because an AsyncTask instance can
     * be executed only once.
     */
    private void notifyLocationFetched(Location location) {
        Utils.assertRunningOnMainThread();
        DraraTixLog.d("Location fetched: " + location.toString());
        if (listener != null) {
            listener.onLocationFetched(location);
        }
        DraraTixThreadBridge.asyncTaskExecuteOnExecutor(new ReverseGeocodeTask(), executor, new Location[]{location});
    }

    /**
     * Asynchronous get of the last known location which then issues a reverse geocode request if the
     * location is not null.
     * <p/>
     * Locations are checked in this order:
     * LocationManager.GPS_PROVIDER
     * LocationManager.NETWORK_PROVIDER
     * <p/>
     * The method notifies the listener of the last known location or the first available new
     * location.  Reverse Geocoding is also done for each location fetch.
     */
    public void getLocation() {
        Utils.assertRunningOnMainThread();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Get last known location from GPS provider
        Location lastKnownGpsLocation = null;
        // Any exception is logged and this provider counts as having no last-known fix.
        try {
            lastKnownGpsLocation = DraraTixLocationBridge.locationManagerGetLastKnownLocation(locationManager, LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            DraraTixLog.d("Error getting last know location from gps provider. " + e.getMessage());
        }
        // Get last known location from network provider
        Location lastKnownNetworkLocation = null;
        try {
            lastKnownNetworkLocation = DraraTixLocationBridge.locationManagerGetLastKnownLocation(locationManager, LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            DraraTixLog.d("Error getting last know location from network provider. " + e.getMessage());
        }

        // Determine best last known location
        if (lastKnownGpsLocation == null && lastKnownNetworkLocation == null) {
            DraraTixLog.d("Unable to get last location.");
        } else if (lastKnownGpsLocation != null && lastKnownNetworkLocation != null) {
            // getTime is the fix time in milliseconds, and the comparison is strict: GPS at 1000
            // and network at 1000 picks the network fix.
            if (lastKnownGpsLocation.getTime() > lastKnownNetworkLocation.getTime()) {
                DraraTixLog.d("Using last known gps location.");
                notifyLocationFetched(lastKnownGpsLocation);
            } else {
                DraraTixLog.d("Using last known network location.");
                notifyLocationFetched(lastKnownNetworkLocation);
            }
        } else if (lastKnownGpsLocation != null) {
            DraraTixLog.d("Using last known gps location.");
            notifyLocationFetched(lastKnownGpsLocation);
        } else {
            DraraTixLog.d("Using last known network location.");
            notifyLocationFetched(lastKnownNetworkLocation);
        }

        // The true argument asks only for enabled providers.
        List<String> matchingProviders = DraraTixLocationBridge.locationManagerGetProviders(locationManager, true);
        for (String provider : matchingProviders) {
            DraraTixLog.d("Selected Location Provider: " + provider);
            DraraTixLog.d("Location Provider Enabled: " + DraraTixLocationBridge.locationManagerIsProviderEnabled(locationManager, provider));

            final LocationManager finalLocationManager = locationManager;
            // A minimum time of 0 and a distance of 0 ask for every update, but
            // handleLocationUpdate unregisters on the first, so each provider reports at most one
            // new fix. One getLocation call can therefore notify the listener once for the
            // last-known fix plus once per provider.
            DraraTixLocationBridge.locationManagerRequestLocationUpdates(locationManager,
                    provider,
                    0L,
                    0.0F,
                    new LocationListener() {
                        // Kept, so that stopLocationUpdates can remove it.
                        {
                            // The instance initializer runs when the anonymous listener is
                            // constructed, before it is handed to requestLocationUpdates.
                            locationListeners.add(this);
                        }

                        @Override
                        public void onLocationChanged(Location location) {
                            Logger.d("DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/utility/LocationHelper$1;->onLocationChanged(Landroid/location/Location;)V");
                            DraraTixLocationBridge.locationListenerOnLocationChanged(location);
                            StartTimeStats startTimeStats = StartTimeStats.getInstance();
                            startTimeStats.startMeasure("com.draratix",
                                    "Lcom/draratix/android/sdk/utility/LocationHelper$1;->onLocationChanged(Landroid/location/Location;)V");
                            // handleLocationUpdate does the work; the calls around it only log and
                            // time the callback.
                            handleLocationUpdate(location);
                            startTimeStats.stopMeasure("Lcom/draratix/android/sdk/utility/LocationHelper$1;->onLocationChanged(Landroid/location/Location;)V");
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }

                        public void handleLocationUpdate(Location location) {
                            DraraTixLog.d("Location Update: " + location.toString());
                            // Unregistering itself makes later updates from this provider stop
                            // reaching the helper.
                            finalLocationManager.removeUpdates(this);
                            notifyLocationFetched(location);
                        }
                    });
        }

        // With no enabled provider, only the last-known fix, if there was one, is ever reported.
        if (matchingProviders.size() == 0) {
            DraraTixLog.d("No Location Provider available.");
        }
    }

    /**
     * Removes every listener that is still waiting for a fix. The helper's owner calls it when it
     * is done.
     */
    public void stopLocationUpdates() {
        // Removes each recorded listener from the manager and then forgets all of them.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (LocationListener locationListener : locationListeners) {
            locationManager.removeUpdates(locationListener);
        }
        locationListeners.clear();
    }

    /**
     * onLocationFetched may be called several times per getLocation; the code callbacks fire only
     * for non-null values, after each geocode task.
     */
    public interface LocationHelperListener {
        void onCountryCodeFetched(String countryCode);
        void onPostalCodeFetched(String postalCode);
        void onLocationFetched(Location location);
    }

    /**
     * The two fields are written in doInBackground and read in onPostExecute; AsyncTask makes the
     * background writes visible to the main thread.
     */
    final class ReverseGeocodeTask extends AsyncTask<Location, Void, Void> {
        String countryCode;
        String postalCode;

        @Override
        protected Void doInBackground(Location... params) {
            Location location = params[0];
            // A null location ends the task with both fields null, so onPostExecute reports
            // nothing.
            if (location == null) {
                return null;
            }

            Geocoder geocoder = new Geocoder(context.getApplicationContext());
            try {
                // Asks for at most 10 addresses.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 10);
                if (addresses != null && addresses.size() > 0) {
                    //Some of the addresses have no postal code so need to iterate until found
                    for (Address address : addresses) {
                        // Both fields are overwritten on each pass, so they end up from the first
                        // address with a postal code, or from the last address if none has one.
                        // For addresses A (no postal code, country US) and B (postal code 12345,
                        // country CA), the loop stops at B with 12345 and CA.
                        postalCode = address.getPostalCode();
                        countryCode = address.getCountryCode();
                        DraraTixLog.d("Got Postal Code from Geocoder: " + postalCode);
                        DraraTixLog.d("Got Country Code from Geocoder: " + countryCode);
                        if (postalCode != null) {
                            break;
                        }
                    }

                    // lookupViaGoogle replaces the fields only when it gets JSON back, so a
                    // country code from the Geocoder survives a failed lookup.
                    if(postalCode == null) {
                        // The geocoder from the OS returned no postal code, let's try calling
                        // into Google api directly
                        lookupViaGoogle(location);
                    }
                } else {
                    // The call to geocode from OS didn't succeed, let's try calling
                    // into Google api directly
                    DraraTixLog.d("Failed to get addresses for location using geocoder.");
                    lookupViaGoogle(location);
                }
            } catch (IOException e) {
                // An IOException from the Geocoder also leads to the HTTP lookup.
                DraraTixLog.e("Geocoder failed:" + e.getMessage(), e);
                DraraTixLog.d("Getting addresses using backup...");
                // The call to geocode from OS failed, let's try calling
                // into Google api directly
                lookupViaGoogle(location);
            }
            return null;
        }

        private void lookupViaGoogle(Location location) {
            DraraTixLog.d("Using Google api call to get location details.");
            JSONObject geocodeJson = fetchGeocodeJson(location);
            if(geocodeJson != null) {
                postalCode = findAddressComponent(geocodeJson, "postal_code", "long_name");
                DraraTixLog.d("Postal Code: " + postalCode);

                countryCode = findAddressComponent(geocodeJson, "country", "short_name");
                DraraTixLog.d("Country Code: " + countryCode);
            }
        }

        /**
         * Builds the request with latlng set to latitude and longitude joined by a comma, plus
         * sensor=true. Returns null on an I/O error, an empty body or a body that is not a JSON
         * object.
         */
        private JSONObject fetchGeocodeJson(Location location){
            JSONObject result = null;
            Uri uri = Uri.parse(GEOCODE_URL)
                    .buildUpon()
                    .appendQueryParameter("latlng", location.getLatitude()+","+location.getLongitude())
                    .appendQueryParameter("sensor", "true")
                    .build();

            try {
                Response response = HttpRequest.createGet(uri.toString()).execute();
                if (response != null) {
                    String stream = response.body().string();
                    if (!TextUtils.isEmpty(stream)) {
                        try {
                            result = new JSONObject(stream);
                        } catch (JSONException e) {
                            DraraTixLog.e(e.getMessage(), e);
                        }
                    }
                }
            }
            catch(IOException e) {
                DraraTixLog.e(e);
            }
            return result;
        }

        // returns the element of the last address component whose first type matches
        private String findAddressComponent(JSONObject json, String type, String element) {
            // Only the first entry of results is searched, and only the first entry of each
            // component's types is compared. For a component with types ["postal_code"] and
            // long_name 94043, asking for postal_code and long_name gives 94043.
            String result = null;
            try {
                JSONArray jRes = json.optJSONArray("results");
                if (jRes != null && jRes.length() > 0) {
                    JSONObject jCom = jRes.getJSONObject(0);
                    JSONArray jAddress = jCom.getJSONArray("address_components");
                    if (jAddress != null) {
                        for (int i = 0; i < jAddress.length(); ++i) {
                            JSONObject jComponent = jAddress.getJSONObject(i);
                            if (jComponent != null) {
                                JSONArray jTypes = jComponent.getJSONArray("types");
                                if (jTypes.getString(0).equals(type)) {
                                    result = jComponent.getString(element);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // A missing key throws JSONException, which ends the search and returns any match
                // found before it.
                DraraTixLog.e(ex.getMessage(), ex);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listener != null) {
                if (postalCode != null) {
                    listener.onPostalCodeFetched(postalCode);
                }

                if (countryCode != null) {
                    listener.onCountryCodeFetched(countryCode);
                }
            }
        }
    }
}
