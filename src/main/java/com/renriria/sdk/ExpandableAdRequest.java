/*
 * Ad request for inline expandable formats. The constructor maps the expandable size type onto the
 * shared AdType. renderAd moves a loading request to READYTOSHOW and reports success. Show makes
 * the ad view visible only when the base class reports the request ready.
 */
package com.renriria.sdk;

import android.content.Context;
import android.view.View;

public class ExpandableAdRequest extends AdRequest
{
    ExpandableAdRequest(Context context, final String adUnitID, AdRequestListener adRequestListener, AdZoneExpandableType expandableType)
    {
        super(context, adUnitID, adRequestListener);

        // adType is overwritten after the base constructor has run; a null or unmapped expandable
        // type leaves the request as UNDEFINED.
        adType = convertToAdType(expandableType);
    }

    @Override
    public boolean Show()
    {
        boolean status = false;

        // Show only changes visibility and never changes the request state, so a failed call just
        // logs and returns false.
        if (adView != null && isReady() == true)
        {
            adView.setVisibility(View.VISIBLE);

            status = true;
        } else
        {
            AdZoneLogger.sharedLogger().debug( "ExpandableAdRequest", "Attempted to show ad request that is unavailable. Please create another ad request." );
        }

        return status;
    }

    @Override
    protected void renderAd()
    {
        // The display time is recorded on every call. Only a request still in LOADING moves to
        // READYTOSHOW and notifies success, so a second call finds READYTOSHOW and stays silent.
        timeToDisplayAd = System.currentTimeMillis();

        if ( adRequestState == AdZoneAdRequestState.LOADING )
        {
            changeState(AdZoneAdRequestState.READYTOSHOW);
            notifyLoadSuccess();
        }
    }

    protected AdType convertToAdType(AdZoneExpandableType expandableAdType)
    {
        AdType adType = AdType.UNDEFINED;

        if ( expandableAdType == null )
        {
            return AdType.UNDEFINED;
        }

        // Each of the four sizes maps to the AdType of the same name; any other constant falls to
        // the default case.
        switch (expandableAdType)
        {
            case BANNER:
                adType = AdType.BANNER;
                break;
            case MRECT:
                adType = AdType.MRECT;
                break;
            case LEADERBOARD:
                adType = AdType.LEADERBOARD;
                break;
            case SKYSCRAPER:
                adType = AdType.SKYSCRAPER;
                break;
            default:
                adType = AdType.UNDEFINED;
                break;
        }


        return adType;
    }
}
