package com.draratix.android.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.draratix.android.sdk.DraraTixTestSupport;
import com.draratix.android.sdk.activity.DependencyHolder;
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.draratix.android.sdk.standin.DraraTixServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        DraraTixTestSupport.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Location fix(String provider, double latitude, double longitude, long time) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(time);
        return fix;
    }

    @Test
    public void reportsTheNewerLastFixAndItsPostalAndCountryCodes() throws Exception {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 48.85, 2.35, 1000));
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 52.52, 13.405, 2000));
        // The device's geocoder knows no address here, so the geocoding service is asked.
        DraraTixServer.places.put("52.52,13.405", "[{\"long_name\": \"10115\", \"short_name\": \"10115\", \"types\": [\"postal_code\"]},"
                + " {\"long_name\": \"Germany\", \"short_name\": \"DE\", \"types\": [\"country\", \"political\"]}]");

        List<String> heard = new CopyOnWriteArrayList<>();
        new LocationHelper(app, new LocationHelper.LocationHelperListener() {
            @Override
            public void onCountryCodeFetched(String countryCode) {
                heard.add("country " + countryCode);
            }

            @Override
            public void onPostalCodeFetched(String postalCode) {
                heard.add("postal " + postalCode);
            }

            @Override
            public void onLocationFetched(Location location) {
                heard.add("location " + location.getLatitude());
            }
        }).getLocation();
        DraraTixTestSupport.waitFor(() -> heard.size() == 3);
        assertEquals(List.of("location 52.52", "postal 10115", "country DE"), heard);
    }

    @Test
    public void providersThatNeverAnswerAreNoLongerAskedOnceTheInformationScreenIsGone() throws Exception {
        OffersAvailableResponse offers = new OffersAvailableResponse();
        offers.requiredInformation = List.of("age");
        DependencyHolder.getInstance().getDraraTixOfferHolder().setCurrentOffers(offers);

        ActivityController<DraraTixRequiredInformationActivity> screen = Robolectric.buildActivity(DraraTixRequiredInformationActivity.class).setup();
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
