package com.draratix.android.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.api.data.NoOffer;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.draratix.android.sdk.utility.DraraTixViewUtilities;
import com.draratix.android.sdk.utility.ImageCacheManager;
import com.draratix.android.sdk.utility.LocationHelper;
import com.draratix.android.sdk.utility.SizeConstraint;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

/**
 * Asks the user for the information the offers need (one field each, by name). Continue keeps the
 * answers and reports them given; "No thanks" reports that the user opted out. With the location
 * permission, the postal and country codes are filled in from the last fix.
 */
public class DraraTixRequiredInformationActivity extends Activity implements LocationHelper.LocationHelperListener {
    static final String POSTAL_CODE = "postal_code";
    static final String COUNTRY_CODE = "country_code";

    private LinearLayout form;
    private LocationHelper locationHelper;

    /** Preloads the screen's background for the device's width. */
    public static void preloadRequiredImages( OffersAvailableResponse oar, Context context ) {
        NoOffer look = oar.uiComponents == null ? null : oar.uiComponents.requiredInformation;
        if ( look != null && look.backgroundImage != null ) {
            DraraTixViewUtilities.fetchAppropriateImageForSize( look.backgroundImage,
                    SizeConstraint.forWidth( DraraTixViewUtilities.displayWidth( context ) ), null );
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        Logger.d( "DraraTix|SafeDK: Execution> Lcom/draratix/android/sdk/activity/DraraTixRequiredInformationActivity;->onCreate(Landroid/os/Bundle;)V" );
        super.onCreate( savedInstanceState );
        if ( !DexBridge.isSDKEnabled( "com.draratix" ) ) {
            finish();
            return;
        }
        LocationBridge.monitorLocationAccess( "com.draratix", getIntent(), "onCreate" );
        OffersAvailableResponse offers = DependencyHolder.getInstance().getDraraTixOfferHolder().getCurrentOffers();
        if ( offers == null || offers.requiredInformation == null ) {
            setResult( DraraTixHelper.RESULT_CANCELLED );
            finish();
            return;
        }

        form = new LinearLayout( this );
        form.setOrientation( LinearLayout.VERTICAL );
        form.setGravity( Gravity.CENTER_HORIZONTAL );
        form.setBackgroundColor( Color.BLACK );
        int padding = DraraTixViewUtilities.convertDpToPixel( 16, this );
        form.setPadding( padding, padding, padding, padding );

        TextView title = new TextView( this );
        NoOffer look = offers.uiComponents == null ? null : offers.uiComponents.requiredInformation;
        if ( look != null ) {
            title.setText( look.title );
            title.setTextColor( DraraTixViewUtilities.getColor( 1f, look.titleColor ) );
            title.setTextSize( look.titleSize );
            if ( look.backgroundImage != null ) {
                DraraTixViewUtilities.fetchAppropriateImageForSize( look.backgroundImage,
                        SizeConstraint.forWidth( DraraTixViewUtilities.displayWidth( this ) ), new BackgroundListener() );
            }
        }
        form.addView( title );

        for ( String name : offers.requiredInformation ) {
            EditText field = new EditText( this );
            field.setTag( name );
            field.setHint( name );
            field.setSingleLine();
            field.setTextColor( Color.WHITE );
            field.setHintTextColor( Color.GRAY );
            form.addView( field, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
        }

        Button submit = new Button( this );
        submit.setText( "Continue" );
        submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                submit();
            }
        } );
        form.addView( submit );

        Button optOut = new Button( this );
        optOut.setText( "No thanks" );
        optOut.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                setResult( DraraTixHelper.RESULT_USER_OPTED_OUT );
                finish();
            }
        } );
        form.addView( optOut );
        setContentView( form );

        if ( checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
            locationHelper = new LocationHelper( this, this );
            locationHelper.getLocation();
        }
    }

    @Override
    protected void onDestroy() {
        if ( locationHelper != null ) {
            locationHelper.stopLocationUpdates();
        }
        super.onDestroy();
    }

    /** Every field must be filled in; the answers go with the next offer requests. */
    final void submit() {
        OffersAvailableResponse offers = DependencyHolder.getInstance().getDraraTixOfferHolder().getCurrentOffers();
        for ( String name : offers.requiredInformation ) {
            if ( TextUtils.isEmpty( field( name ).getText() ) ) {
                DraraTixViewUtilities.showProblemToast( this, "Please fill in " + name + "." );
                return;
            }
        }
        for ( String name : offers.requiredInformation ) {
            DraraTixHelper.getInstance().setRequiredInformation( name, field( name ).getText().toString() );
        }
        setResult( DraraTixHelper.RESULT_INFORMATION_GIVEN );
        finish();
    }

    private EditText field( String name ) {
        return ( EditText ) form.findViewWithTag( name );
    }

    @Override
    public void onBackPressed() {
        setResult( DraraTixHelper.RESULT_CANCELLED );
        super.onBackPressed();
    }

    @Override
    public void onPostalCodeFetched( String postalCode ) {
        fillIfEmpty( POSTAL_CODE, postalCode );
    }

    @Override
    public void onCountryCodeFetched( String countryCode ) {
        fillIfEmpty( COUNTRY_CODE, countryCode );
    }

    @Override
    public void onLocationFetched( Location location ) {
    }

    private void fillIfEmpty( String name, String value ) {
        EditText field = form == null ? null : field( name );
        if ( field != null && TextUtils.isEmpty( field.getText() ) ) {
            field.setText( value );
        }
    }

    private final class BackgroundListener implements ImageCacheManager.OnImageLoadedListener {
        @Override
        public void onImageLoaded( final String url, Object userData ) {
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    form.setBackground( new BitmapDrawable( getResources(), ImageCacheManager.getInstance().getBitmapFromCache( url ) ) );
                }
            } );
        }

        @Override
        public void onLoadFailure( String url, Object userData ) {
        }
    }
}
