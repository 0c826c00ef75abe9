/*
 * Interstitial ad request. Once renderAd has moved a loading request to READYTOSHOW, Show launches
 * InterstitialActivity in a new task and passes this request's identifier as the adRequestId
 * extra. showAdCreative adds close-button setup through an MraidHandler stored on the ad view. The
 * failure hooks differ from the base: a load failure after the ad is SHOWN only marks the request
 * FAILED, while a show failure notifies the listener and tries to finish the hosting activity. The
 * static Safely helpers wrap the Intent and startActivity calls and tolerate a null intent.
 */
package com.renriria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.widget.ImageView;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.RenriRiaCameraBridge;
import com.safedk.android.utils.Logger;

public class InterstitialAdRequest extends AdRequest
{
    InterstitialAdRequest(Context context, final String adUnitID, AdRequestListener adRequestListener)
    {
        super(context, adUnitID, adRequestListener);

        adType = AdType.INTERSTITIAL;
    }

    /***
     * Stores the close button and attaches the web view.
     *
     * @param newAdCreativeWebView
     */
    void attachWebViewWithCloseButton(@NonNull WebView newAdCreativeWebView, @NonNull ImageView closeImageButton) throws Exception
    {
        // The close button is stored before the web view is attached through the base class.
        this.closeImageButton = closeImageButton;

        super.attachWebView(newAdCreativeWebView);
    }

    @Override
    public boolean Show()
    {
        boolean status = false;

        Context context = null;

        // mContext.get() may return null. The request then cannot be shown, so it is unregistered
        // instead.
        if ( mContext != null ) {
            context = mContext.get();
        }

        if (context == null)
        {
            AdZoneLogger.sharedLogger().debug("InterstitialAdRequest", "Attempted to show ad request when context is unavailable. Please create another ad request." );

            AdZone.unregisterRequest(this);
        }
        else if (isReady() == false)
        {
            // A request that is not ready reports OnShowFailed with E_30502 and returns false, and
            // it stays registered.
            if ( adRequestListener != null ) {
                adRequestListener.OnShowFailed(this, AdZoneError.E_30502);
            }
        }
        else
        {
            timeToDisplayAd = System.currentTimeMillis();

            Intent adIntent = new Intent(context, InterstitialActivity.class);

            putExtraSafely(adIntent, "adRequestId", super.getIdentifier());

            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK. True is returned once the start is requested, before the
            // activity appears.
            addFlagsSafely(adIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivitySafely(context, adIntent);

            status = true;
        }

        return status;
    }

    @Override
    public void clear() {
        AdZoneLogger.sharedLogger().debug( "InterstitialAdRequest", "Clearing Interstitial Request");
        super.clear();
    }

    /**
     * Show the ad creative to the user
     */
    @Override
    protected void showAdCreative()
    {
        try {
            super.showAdCreative();
            // The MRAID handler is kept as a view tag, and the instanceof check skips a tag of any
            // other type. Any exception, including one from the base call, is logged and not
            // rethrown.
            Object mraidHandlerObject = adView.getTag(R.id.FM_MRAIDHandler);
            if (mraidHandlerObject != null && mraidHandlerObject instanceof MraidHandler) {
                MraidHandler mraidHandler = (MraidHandler) mraidHandlerObject;
                mraidHandler.configureCloseButton();
            }

        } catch (Exception e) {
            AdZoneLogger.sharedLogger().error( "InterstitialAdRequest", "Failed to configure close button for Interstitial, " + e.getMessage());
        }
    }

    @Override
    protected void renderAd()
    {
        AdZoneLogger.sharedLogger().debug( "InterstitialAdRequest", "renderAd " + adRequestState.toString());

        // No display time is set here, because Show records it. Only a LOADING request becomes
        // ready and notifies, so repeat calls are silent.
        if ( adRequestState == AdZoneAdRequestState.LOADING )
        {
            changeState(AdZoneAdRequestState.READYTOSHOW);
            notifyLoadSuccess();
        }
    }

    @Override
    protected void notifyLoadFailure(AdZoneError loadErrorCode)
    {
        AdZoneLogger.sharedLogger().debug( "InterstitialAdRequest", "Interstitial Ad load failed " + adRequestState.toString());

        // An interstitial already on screen fails quietly. Its state becomes FAILED, but the
        // listener is not told, and the user closes it with the close button.
        if ( adRequestState == AdZoneAdRequestState.SHOWN )
        {
            AdZoneLogger.sharedLogger().debug( "InterstitialAdRequest", "Interstitial ad can be closed when close button appears.");

            /** Marking as failed quietly **/
            changeState(AdZoneAdRequestState.FAILED);

        }
        else
        {
            super.notifyLoadFailure(loadErrorCode);
        }

    }

    @Override
    protected void notifyShowFailure( AdZoneError showErrorCode) {

        // The state is set to FAILED before the listener runs, so the listener sees the request as
        // failed.
        changeState(AdZoneAdRequestState.FAILED);

        if ( adRequestListener != null ) {
            adRequestListener.OnShowFailed(this, showErrorCode);
        }

        try {
            // The stored context is cast to Activity and finished. A null reference or a context
            // that is not an Activity throws, and the exception is only logged.
            Context context = mContext.get();

            if (context != null) {
                Activity activity = (Activity) context;
                activity.finish();
            }
        }
        catch (Exception e)
        {
            AdZoneLogger.sharedLogger().error( "InterstitialAdRequest", "Errors while attempting to close Interstitial ad " + e.toString());
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent starts nothing. Otherwise the intent is first passed to
        // BrandSafetyUtils.detectAdClick and then started through the bridge.
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.renriria.sdk");
        RenriRiaCameraBridge.activityStartActivity(context, intent);
    }

    public static Intent addFlagsSafely(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
        // A null intent is replaced by an empty Intent from DexBridge instead of throwing;
        // putExtraSafely does the same.
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addFlags(flags);
    }

    public static Intent putExtraSafely(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }
}
