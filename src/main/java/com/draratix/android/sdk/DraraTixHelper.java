package com.draratix.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.draratix.android.sdk.activity.DependencyHolder;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.draratix.android.sdk.utility.BaseThreadPoolExecutor;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.draratix.android.sdk.utility.DraraTixProperties;
import com.draratix.android.sdk.utility.DraraTixViewUtilities;
import com.draratix.android.sdk.utility.HttpRequest;
import com.draratix.android.sdk.utility.ManifestUtils;
import com.draratix.android.sdk.utility.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.safedk.android.internal.partials.DraraTixThreadBridge;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import okhttp3.hyprmx.Response;

/**
 * The SDK's entry: initialize it once, check the inventory, show the offers from an activity, and
 * hand that activity's results for request 17 to processActivityResult.
 */
public class DraraTixHelper {
    /** The request code of every SDK screen that the host starts for a result. */
    public static final int REQUEST_CODE = 17;
    public static final int RESULT_OFFER_COMPLETED = 1;
    /** The offer or screen was left; with no offer in the result, no content was shown. */
    public static final int RESULT_CANCELLED = 2;
    public static final int RESULT_USER_OPTED_OUT = 3;
    /** The required information was given; the offer comes next. */
    public static final int RESULT_INFORMATION_GIVEN = 4;
    /** The extra that carries the offer to the viewer and back with its result. */
    public static final String OFFER_EXTRA = "&%&hyprmx_offerkey()*";

    private static Context context;
    private static DraraTixHelper instance;

    private final String distributorId;
    private final String propertyId;
    private final String userId;
    private final Map<String, String> requiredInformation = new LinkedHashMap<>();
    private final Executor executor = BaseThreadPoolExecutor.newFixedThreadPool( "draratix_offers", 1 );
    private final Handler mainHandler = new Handler( Looper.getMainLooper() );

    public interface DraraTixListener {
        void onOfferCompleted( Offer offer );

        void onOfferCancelled( Offer offer );

        void onNoContentAvailable();

        void onUserOptedOut();
    }

    /** The answer to checkInventory, on the main thread. */
    public interface OnOffersAvailableListener {
        void onOffersAvailable( List<Offer> offers );

        void onNoOffersAvailable();

        void onOffersError( String message );
    }

    private DraraTixHelper( String distributorId, String propertyId, String userId ) {
        this.distributorId = distributorId;
        this.propertyId = propertyId;
        this.userId = userId;
    }

    /**
     * Starts the SDK for the app's distributor and property, on behalf of one user, and warns of
     * activities or permissions missing from the manifest. Started again for the same three, it
     * keeps its instance and the required information that the user gave.
     */
    public static DraraTixHelper initialize( Context appContext, String distributorId, String propertyId, String userId ) {
        Utils.assertRunningOnMainThread();
        context = appContext.getApplicationContext();
        if ( instance == null || !Objects.equals( instance.distributorId, distributorId ) || !Objects.equals( instance.propertyId, propertyId ) || !Objects.equals( instance.userId, userId ) ) {
            instance = new DraraTixHelper( distributorId, propertyId, userId );
        }
        ManifestUtils.checkAndDisplayWarningForMissingActivities( context );
        ManifestUtils.checkAndDisplayWarningForMissingPermissions( context );
        return instance;
    }

    public static DraraTixHelper getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /** Keeps a piece of required information; later offer requests send it. Main thread. */
    public void setRequiredInformation( String name, String value ) {
        requiredInformation.put( name, value );
    }

    /**
     * Asks the offer server for offers; the answer becomes the current offers, its images are
     * preloaded, and the listener hears the result on the main thread.
     */
    public void checkInventory( final OnOffersAvailableListener listener ) {
        Utils.assertRunningOnMainThread();
        Uri.Builder builder = Uri.parse( DraraTixProperties.getBaseUrl() + "offers_available" ).buildUpon()
                .appendQueryParameter( "distributor_id", distributorId )
                .appendQueryParameter( "property_id", propertyId )
                .appendQueryParameter( "uid", userId )
                .appendQueryParameter( "sdk_version", DraraTixProperties.version );
        for ( Map.Entry<String, String> entry : requiredInformation.entrySet() ) {
            builder.appendQueryParameter( entry.getKey(), entry.getValue() );
        }
        final String url = builder.build().toString();
        DraraTixThreadBridge.executorExecute( executor, new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = HttpRequest.createGet( url ).execute();
                    if ( !response.isSuccessful() ) {
                        response.body().close();
                        throw new IOException( "Unexpected response: " + response );
                    }
                    final OffersAvailableResponse offers = new Gson().fromJson( response.body().string(), OffersAvailableResponse.class );
                    if ( offers == null ) {
                        throw new IOException( "Empty response" );
                    }
                    mainHandler.post( new Runnable() {
                        @Override
                        public void run() {
                            onOffersReceived( offers, listener );
                        }
                    } );
                } catch ( IOException | JsonParseException e ) {
                    DraraTixLog.e( "Offers request failed", e );
                    final String message = e.toString();
                    mainHandler.post( new Runnable() {
                        @Override
                        public void run() {
                            listener.onOffersError( message );
                        }
                    } );
                }
            }
        } );
    }

    private void onOffersReceived( OffersAvailableResponse offers, OnOffersAvailableListener listener ) {
        DependencyHolder.getInstance().getDraraTixOfferHolder().setCurrentOffers( offers );
        DraraTixViewUtilities.preloadRequiredImages( offers );
        if ( offers.offers == null || offers.offers.isEmpty() ) {
            listener.onNoOffersAvailable();
            return;
        }
        Offer first = offers.offers.get( 0 );
        if ( "mraid".equals( first.type ) ) {
            DependencyHolder.getInstance().getMraidPreloadManager().preload( context, first );
        }
        listener.onOffersAvailable( offers.offers );
    }

    /**
     * Shows the current offer from the given activity, which gets the result for request 17: the
     * required-information screen first if needed, else the offer, else the no-offer screen.
     */
    public void displayOffer( Activity activity ) {
        DraraTixViewUtilities.handleTransition( activity, null, false );
    }

    /**
     * Turns a result of an SDK screen into the listener's call. Given information leads on to the
     * offer, started again from the same activity.
     */
    public static void processActivityResult( Activity activity, int requestCode, int resultCode, Intent intent, DraraTixListener listener ) {
        if ( requestCode != REQUEST_CODE ) {
            return;
        }
        Offer offer = intent == null ? null : ( Offer ) intent.getSerializableExtra( OFFER_EXTRA );
        DraraTixLog.d( "Offer result " + resultCode + " for " + offer );
        switch ( resultCode ) {
            case RESULT_OFFER_COMPLETED:
                listener.onOfferCompleted( offer );
                break;
            case RESULT_USER_OPTED_OUT:
                listener.onUserOptedOut();
                break;
            case RESULT_INFORMATION_GIVEN:
                DraraTixViewUtilities.handleTransition( activity, null, true );
                break;
            default:
                if ( offer != null ) {
                    listener.onOfferCancelled( offer );
                } else {
                    listener.onNoContentAvailable();
                }
        }
    }
}
