package com.draratix.android.sdk.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.activity.DependencyHolder;
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity;
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity;
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity;
import com.draratix.android.sdk.api.data.Image;
import com.draratix.android.sdk.api.data.ImageWrapper;
import com.draratix.android.sdk.api.data.NoOffer;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.draratix.android.sdk.graphics.DraraTixSpriteSheetDrawable;
import com.draratix.android.sdk.graphics.DraraTixStretchableSpriteSheetDrawable;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.DraraTixCameraBridge;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * Static helpers for the ad screens. The cached Display and the density bucket are private static
 * state, touched only from methods that assert they run on the main thread.
 */
public class DraraTixViewUtilities {

    public static final String LOW_DENSITY = "low";
    public static final String HIGH_DENSITY = "high";

    /**
     * Launches an appropriate transition Activity for the targeted offer, the current offers,
     * or when no offers are available.
     *
     * @param foregroundActivity The calling activity for the intent to use for this transition.
     * @param targetedOffer      Offer to target, null if no offer is targeted.
     * @param ignoreRequiredInfo If true, skip the Activity for required information, if false,
     *                           include the Activity if there is an offer with required info.
     */
    public static void handleTransition( Activity foregroundActivity,
                                         Offer targetedOffer,
                                         boolean ignoreRequiredInfo ) {
        Utils.assertRunningOnMainThread();

        OffersAvailableResponse offersAvailableResponse = null;

        // An offer is picked from the current offers only when none is targeted. With a targeted
        // offer, offersAvailableResponse stays null, so the required-information screen is skipped
        // whatever ignoreRequiredInfo says.
        if ( targetedOffer == null ) {
            offersAvailableResponse =
                    DependencyHolder.getInstance().getDraraTixOfferHolder().getCurrentOffers();
            if ( offersAvailableResponse != null &&
                    offersAvailableResponse.offers != null &&
                    offersAvailableResponse.offers.size() > 0 ) {

                targetedOffer = offersAvailableResponse.offers.get( 0 );
            }
        }
        Intent intent = null;

        // Precedence is the required-information screen, then the offer viewer, then the no-offers
        // screen. The no-offers screen also opens when the current offers are null or empty.
        if ( offersAvailableResponse != null &&
                offersAvailableResponse.hasRequiredInformation && !ignoreRequiredInfo ) {
            intent =
                    new Intent( foregroundActivity, DraraTixRequiredInformationActivity.class );
            offersAvailableResponse.logRequiredInformation();
        }
        else if ( targetedOffer != null ) {

            Utils.assertRunningOnMainThread();
            // The offer travels as a Serializable extra under this exact key, which the viewer
            // must read back.
            intent = trackedPutExtra( new Intent( foregroundActivity, DraraTixOfferViewerActivity.class ),
                    "&%&hyprmx_offerkey()*", targetedOffer );
        }
        else {
            intent = new Intent( foregroundActivity, DraraTixNoOffersActivity.class );
        }

        // With CLEAR_TOP, activities above an existing instance of the target in the task are
        // finished.
        trackedSetFlags( intent, Intent.FLAG_ACTIVITY_CLEAR_TOP );

        // The result returns to foregroundActivity's onActivityResult with request code 17.
        trackedStartActivityForResult( foregroundActivity, intent, 17 );
    }

    /**
     * Triggers a preload of the images needed for required information or for the no-offer screen.
     *
     * @param oar The offers response to preload images for.
     */
    public static void preloadRequiredImages( OffersAvailableResponse oar ) {
        Utils.assertRunningOnMainThread();
        if ( oar != null ) {

            // Required-information images take priority. The no-offer background is preloaded only
            // when the response has no offers.
            if ( oar.requiredInformation != null && oar.requiredInformation.size() > 0 ) {
                DraraTixRequiredInformationActivity.preloadRequiredImages( oar, DraraTixHelper.getContext() );
            }
            else if ( oar.offers == null || oar.offers.size() <= 0 ) {

                Context context = DraraTixHelper.getContext();
                Utils.assertRunningOnMainThread();

                int deviceWidth = displayWidth( context );
                int deviceHeight = displayHeight( context );
                if ( oar != null && oar.uiComponents != null && oar.uiComponents.noOffer != null ) {
                    NoOffer background = oar.uiComponents.noOffer;
                    if ( background.backgroundImage != null ) {

                        // Fetched once constrained to the current width and once to the current
                        // height, so an image fits whichever side is the width after rotation.
                        // With a null listener, nothing is notified of the result.
                        fetchAppropriateImageForSize( background.backgroundImage,
                                SizeConstraint.forWidth( deviceWidth ), null );
                        fetchAppropriateImageForSize( background.backgroundImage,
                                SizeConstraint.forWidth( deviceHeight ), null );
                    }
                }
            }
        }
    }

    private DraraTixViewUtilities() {
        throw new AssertionError( "No Instances." );
    }

    /**
     * @param image the image whose cached bitmap is drawn
     * @param color color to tint the bitmap
     * @return the stretchable drawable, or null if the bitmap is not cached
     */
    private static Drawable createStretchedDrawable( Image image, int color ) {

        Utils.assertRunningOnMainThread();

        Drawable drawable = null;
        // Returns null when the bitmap is not cached yet. Nothing is fetched here.
        Bitmap bitmap = ImageCacheManager.getInstance().getBitmapFromCache( image.url );
        if ( bitmap != null ) {
            // The region is the declared size times the image scale, truncated. For example, 100
            // by 40 at scale 1.5 gives 150 by 60.
            drawable = new DraraTixStretchableSpriteSheetDrawable( bitmap, 0, 0,
                    ( int ) ( image.height * image.getScale() ),
                    ( int ) ( image.width * image.getScale() ),
                    color );

        }

        return drawable;
    }

    private static String densityBucket;

    /**
     * Records whether the device is in the low-density or high-density bucket and returns the
     * default display.
     *
     * @param context a context used to read the display metrics
     * @return the default display
     */
    private static Display resolveDisplay( Context context ) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // A density above 1 counts as high: 1.0 is low, while 1.5 or 2.0 is high. The bucket is
        // set only here, so it stays null until displayWidth or displayHeight has been called.
        if ( metrics.density > 1 ) {
            densityBucket = HIGH_DENSITY;
        }
        else {
            densityBucket = LOW_DENSITY;
        }

        // The window service comes from DraraTixHelper.getContext(), not from the context argument.
        WindowManager wm = ( WindowManager ) DraraTixHelper.getContext().getSystemService( Context.WINDOW_SERVICE );
        return wm.getDefaultDisplay();
    }

    public static int convertDpToPixel( int dp, Context context ) {

        Utils.assertRunningOnMainThread();

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The result is truncated: 3dp at density 1.5 is 4.5, returned as 4.
        return ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, metrics );
    }

    public static float convertPixelsToDp( int px, Context context ) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // This is float division, so 100px at density 1.5 gives about 66.67.
        return px / ( metrics.density );
    }

    /**
     * Creates a Drawable suitable for a background of a traditional Android View/Button. That is
     * the <b>Background</b> is an image, with a gray-tinted state for when a View is pressed and
     * a white-tinted state otherwise.
     *
     * @param image image
     * @return a StateListDrawable, without states if the image is not cached
     */
    public static Drawable createColorOverlayStatelistDrawableForSize( Image image ) {

        Utils.assertRunningOnMainThread();
        StateListDrawable stateListDrawable = new StateListDrawable();
        // An uncached image gives an empty StateListDrawable, not null.
        Bitmap bitmapFromCache = ImageCacheManager.getInstance().getBitmapFromCache( image.url );

        if ( bitmapFromCache != null ) {
            // StateListDrawable uses the first matching entry. The pressed state must therefore be
            // added before the wildcard, which matches every state.
            stateListDrawable.addState( new int[]{ android.R.attr.state_pressed },
                    createStretchedDrawable( image, Color.GRAY ) );
            stateListDrawable.addState( StateSet.WILD_CARD,
                    createStretchedDrawable( image, Color.WHITE ) );
        }
        return stateListDrawable;
    }

    /**
     * Creates a drawable for the section of a bitmap given by the image's position and scaled
     * size, clamped to the bitmap's bounds.
     *
     * @param image  an image object
     * @param alpha  an alpha val
     * @param bitmap the bitmap to take the section from
     * @return a drawable, or null if none could be created
     */
    public static Drawable createSpriteSheetDrawable( Image image,
                                                      int alpha,
                                                      Bitmap bitmap ) {

        Utils.assertRunningOnMainThread();

        boolean isTiled = image.isTiled();

        Drawable drawable = null;
        // A null bitmap or a non-positive scale returns null without reporting an error.
        if ( bitmap != null && image.getScale() > 0.0f ) {

            // Each bound is the offset plus the scaled size, clamped to the bitmap. With x=10,
            // width 100 and scale 1.5, the bound is 160. On a 120-pixel-wide bitmap it is clamped
            // to 120, leaving a drawn width of 110.
            int spriteSheetHeight = ( int ) ( image.height * image.getScale() ) + image.y;
            int spriteSheetWidth = ( int ) ( image.width * image.getScale() ) + image.x;

            if ( spriteSheetHeight > bitmap.getHeight() ) {
                DraraTixLog.w( "Specified height is greater than the image height." );
                spriteSheetHeight = bitmap.getHeight();
            }
            if ( spriteSheetWidth > bitmap.getWidth() ) {
                DraraTixLog.w( "Specified width is greater than the image width." );
                spriteSheetWidth = bitmap.getWidth();
            }

            int width = spriteSheetWidth - image.x;
            int height = spriteSheetHeight - image.y;

            // An offset at or past the bitmap edge leaves no area. That case and a constructor
            // rejection are both reported as a missing-image-parameter client error, and the
            // method returns null.
            if ( width <= 0 || height <= 0 ) {
                DependencyHolder.getInstance().getApiHelper().sendClientError(
                        DraraTixErrorType.HYPRErrorTypeMissingImageParameterError,
                        "Error getting valid Drawable to display. Width: " +
                                width + " Height: " + height, 2 );
            }
            else {
                try {
                    drawable = new DraraTixSpriteSheetDrawable( bitmap,
                            image.x, image.y, width, height, alpha,
                            isTiled );
                } catch ( IllegalArgumentException e ) {

                    DependencyHolder.getInstance().getApiHelper().sendClientError(
                            DraraTixErrorType.HYPRErrorTypeMissingImageParameterError,
                            "Error getting valid Drawable to display. Width: " +
                                    width + " Height: " + height, 2 );
                }
            }
        }

        return drawable;
    }

    private static Display cachedDisplay;

    /**
     * @param context an application-level context
     * @return the screen height
     */
    public static int displayHeight( Context context ) {

        Utils.assertRunningOnMainThread();
        // The display is resolved once and reused, so the context matters only on the first call.
        // The size is read on every call, so it follows the current rotation.
        if ( cachedDisplay == null ) {
            cachedDisplay = resolveDisplay( context );
        }

        Point size = new Point();
        cachedDisplay.getSize( size );
        return size.y;
    }

    /**
     * @param context an application-level context
     * @return the screen width
     */
    public static int displayWidth( Context context ) {
        Utils.assertRunningOnMainThread();
        // Uses the same shared cache as displayHeight. Either call also sets the density bucket
        // used for image selection.
        if ( cachedDisplay == null ) {
            cachedDisplay = resolveDisplay( context );
        }

        Point size = new Point();
        cachedDisplay.getSize( size );
        return size.x;
    }

    /**
     * Helper method to fetch the correct Image for a specific size and density. Will start a
     * fetch request to the ImageCacheManager so image may not be immediately available.
     *
     * @param images     List of possible images.
     * @param constridth SizeConstraint object that stores the height and width constraints.
     * @param listener   An instance of OnImageLoadedListener to use when the image asset is loaded.
     *                   It will contain the result.
     * @return The image that we found to fit this size.
     */
    public static Image fetchAppropriateImageForSize( List<ImageWrapper> images,
                                                      SizeConstraint constridth,
                                                      ImageCacheManager.OnImageLoadedListener listener ) {

        Utils.assertRunningOnMainThread();

        Image backupImage = null;
        Image highScaleBackupImage = null;
        DraraTixLog.v( "Selecting Image For Size: " + constridth.width + "," + constridth.height );
        DraraTixLog.v( "Images: " + images );
        Image imageToUse = null;
        // With no cache manager, null is returned and the listener is not told.
        if ( ImageCacheManager.getInstance() == null ) {
            imageToUse = null;
        }
        else {
            // A single image is used whatever its size or density. An empty list leaves nothing
            // selected and reports a load failure.
            if ( images.size() == 1 ) {
                DraraTixLog.v( "Only one image, use that" );
                imageToUse = images.get( 0 ).image;
            }
            else {
                double leastError = Double.MAX_VALUE;
                double leastError2 = Double.MAX_VALUE;
                double leastError3 = Double.MAX_VALUE;
                double error = Float.MAX_VALUE;
                for ( ImageWrapper wrapper : images ) {
                    Image image = wrapper.image;

                    // Integer.MAX_VALUE marks an unconstrained side. With width unconstrained, the
                    // error is the height gap. Images taller than the constraint get a negative
                    // error and are never chosen.
                    if ( constridth.width == Integer.MAX_VALUE && constridth.height != Integer.MAX_VALUE ) {
                        DraraTixLog.v( "Ignoring Width, Height: " + image.height + " size: " + constridth.height );
                        error = constridth.height - image.height;
                    }
                    else if ( constridth.height == Integer.MAX_VALUE && constridth.width != Integer.MAX_VALUE ) {
                        DraraTixLog.v( "Ignoring height. Width: " + image.width + " size: " + constridth.width );
                        error = constridth.width - image.width;
                    }
                    else if ( constridth.height == Integer.MAX_VALUE && constridth.width == Integer.MAX_VALUE ) {
                        DraraTixLog.v( "Using widht and height. " + image.width + "," + image.height + " size: " +
                                "" +
                                constridth.width + "," + constridth.height );
                        error = ( double ) constridth.height - image.height + ( ( double ) constridth.width - image.width );
                    }
                    else {
                        DraraTixLog.v( "Using widht and height. " + image.width + "," + image.height + " size: " +
                                "" +
                                constridth.width + "," + constridth.height );
                        // The error sums the height gap, the width gap and the aspect mismatch.
                        // For a 1080 by 1920 constraint and a 720 by 1280 image: 640 + 360 +
                        // |1920/1080*720 - 1280| = 640 + 360 + 0 = 1000.
                        double diffH = ( double ) constridth.height - image.height;
                        double diffW = ( double ) constridth.width - image.width;
                        double diffAR =
                                Math.abs( ( constridth.height / ( double ) constridth.width ) * image.width - image
                                        .height );

                        if ( diffH < 0 || diffW < 0 ) {
                            // An image larger than the constraint gets -1 and is never selected.
                            error = -1;
                        }
                        else {
                            error = diffH + diffW + diffAR;
                        }
                    }

                    DraraTixLog.v( "Difference: " + error );
                    DraraTixLog.v( "Scale: " + image.getScale() );
                    DraraTixLog.v( "Image Density: " + image.density );
                    DraraTixLog.v( "Device Density: " + densityBucket );

                    // densityBucket must already be set by displayWidth or displayHeight. If it is
                    // null, this comparison fails and the equals call below throws
                    // NullPointerException.
                    if ( LOW_DENSITY.equals( densityBucket ) ) {

                        // Ties go to the later image because the comparison is <=.
                        if ( error <= leastError && error >= 0 ) {
                            DraraTixLog.v( "Difference is better than current difference." );
                            DraraTixLog.v( "Selecting" );
                            imageToUse = image;
                            leastError = error;
                        }
                    }

                    else if ( densityBucket.equals( HIGH_DENSITY ) ) {

                        if ( error <= leastError2 && error >= 0 ) {

                            DraraTixLog.v( "Backup" );
                            backupImage = image;
                            leastError2 = error;
                        }
                    }
                    else {

                        if ( error <= leastError3 && error >= 0 ) {
                            DraraTixLog.v( "High Scale Backup" );
                            highScaleBackupImage = image;
                            leastError3 = error;
                        }
                    }
                }

                DraraTixLog.v( "Image: " + imageToUse );
                // Falls back to backupImage, then highScaleBackupImage. All stay null when no
                // image has a non-negative error.
                if ( imageToUse == null && backupImage != null ) {
                    DraraTixLog.v( "Using Backup Image" );
                    imageToUse = backupImage;
                }
                if ( imageToUse == null ) {
                    imageToUse = highScaleBackupImage;
                }
            }

            if ( imageToUse != null ) {
                DraraTixLog.v( "Size: " + imageToUse.width + " , " + imageToUse.height );
                ImageCacheManager.getInstance().fetchAndNotify( imageToUse.url,
                        listener, imageToUse );
            }
            else {

                // The failure callback receives null for both arguments.
                if ( listener != null ) {
                    listener.onLoadFailure( null, null );
                }
            }
        }
        return imageToUse;
    }

    /**
     * An abstraction around {@link Color#parseColor(String)} that allows the passing of an alpha
     * value.
     *
     * @param progress the alpha as a fraction, 0-1
     * @param hexColor the hex color string, e.g. 00AAE6
     * @return the parsed color int
     */
    public static int getColor( float progress, String hexColor ) {
        Utils.assertRunningOnMainThread();

        // The alpha prefix must always be two hex digits
        return Color.parseColor( "#" + String.format( "%02x", ( int ) ( progress * 255 ) ) +
                hexColor );
    }

    /**
     * Starts the activity for a result through the SafeDK bridge, reporting the intent first.
     * Does nothing when the intent is null.
     */
    public static void trackedStartActivityForResult( Activity activity, Intent intent, int requestCode ) {
        Logger.d( "SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V" );
        if ( intent == null ) {
            return;
        }
        // The intent is reported to BrandSafetyUtils before the activity is started.
        BrandSafetyUtils.detectAdClick( intent, "com.draratix" );
        DraraTixCameraBridge.activityStartActivityForResult( activity, intent, requestCode );
    }

    /**
     * Puts a serializable extra on the intent, or returns an empty Intent when the intent is null.
     */
    public static Intent trackedPutExtra( Intent intent, String name, Serializable value ) {
        Logger.d( "SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/io/Serializable;)Landroid/content/Intent;" );
        if ( intent == null ) {
            return ( Intent ) DexBridge.generateEmptyObject( "Landroid/content/Intent;" );
        }
        // Intent.putExtra returns the same intent, so callers may use or ignore the result. In the
        // null case, the returned object is a new one and carries no extra.
        return intent.putExtra( name, value );
    }

    /**
     * Sets the intent's flags, or returns an empty Intent when the intent is null.
     */
    public static Intent trackedSetFlags( Intent intent, int flags ) {
        Logger.d( "SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setFlags(I)Landroid/content/Intent;" );
        if ( intent == null ) {
            return ( Intent ) DexBridge.generateEmptyObject( "Landroid/content/Intent;" );
        }
        return intent.setFlags( flags );
    }

    /**
     * Displays a long Toast notification describing a problem.
     *
     * @param context an application context
     * @param text    the error message
     */
    public static void showProblemToast( Context context, String text ) {

        Utils.assertRunningOnMainThread();

        Toast.makeText( context, text, Toast.LENGTH_LONG ).show();
    }

}
