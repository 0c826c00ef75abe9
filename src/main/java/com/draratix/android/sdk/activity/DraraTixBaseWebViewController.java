package com.draratix.android.sdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.draratix.android.sdk.ApiHelper;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.graphics.DraraTixWebViewWithClosableNavBar;
import com.draratix.android.sdk.utility.DraraTixErrorType;
import com.draratix.android.sdk.utility.DraraTixViewUtilities;
import com.draratix.android.sdk.utility.OfferJSInterface;
import com.safedk.android.internal.partials.DraraTixNetworkBridge;

/**
 * Shows the offer's page. The page's script ends the offer through OfferJSInterface; a window it
 * opens shows over the page, under a bar whose close button brings the offer back.
 */
public abstract class DraraTixBaseWebViewController extends DraraTixBaseViewController {
    /** The name under which the offer page's script finds OfferJSInterface. */
    public static final String OFFER_JS_INTERFACE = "DraraTixOffer";

    protected final DraraTixWebView webView;
    protected final ApiHelper apiHelper;
    protected final FrameLayout layout;
    /** Set once the page failed; the offer is then over. */
    protected boolean failed;
    /** Why the page failed to load; null while it loads fine. */
    protected String loadError;
    private DraraTixWebViewWithClosableNavBar newWindow;

    DraraTixBaseWebViewController( Activity activity, Bundle savedInstanceState, Offer offer,
                                   ViewControllerListener viewControllerListener, ApiHelper apiHelper,
                                   DraraTixWebView webView, OfferViewerHandler offerViewerHandler,
                                   OfferJSInterface offerJSInterface, DraraTixWebViewClient webViewClient ) {
        super( activity, savedInstanceState, offer, viewControllerListener, offerViewerHandler );
        this.webView = webView;
        this.apiHelper = apiHelper;
        webView.addJavascriptInterface( offerJSInterface, OFFER_JS_INTERFACE );
        webViewClient.setController( this );
        webView.setWebViewClient( webViewClient );
        webView.setWebChromeClient( new NewWindowChromeClient() );

        layout = new FrameLayout( activity );
        layout.setBackgroundColor( Color.BLACK );
        if ( webView.getParent() != null ) {
            ( ( ViewGroup ) webView.getParent() ).removeView( webView );
        }
        layout.addView( webView, new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
        activity.setContentView( layout );

        if ( savedInstanceState != null ) {
            webView.restoreState( savedInstanceState );
        } else if ( webView.getUrl() == null ) {
            if ( offer.url == null ) {
                throw new IllegalStateException( "Offer without a page: " + offer );
            }
            DraraTixNetworkBridge.webviewLoadUrl( webView, offer.url );
        }
    }

    /** The page has loaded. */
    void onPageFinished( String url ) {
    }

    /** The page failed to load: reported, and the offer ends. */
    void onLoadError( String description ) {
        loadError = description;
        failed = true;
        apiHelper.sendClientError( DraraTixErrorType.HYPRErrorTypeWebViewLoadError, description, 2 );
        DraraTixViewUtilities.showProblemToast( activity, "The offer could not be loaded." );
        onOfferCancelled();
    }

    boolean hasNewWindow() {
        return newWindow != null;
    }

    @Override
    protected void onResume() {
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        removeNewClosableWebViewAndResumeOffer( false );
        layout.removeView( webView );
        webView.destroy();
        super.onDestroy();
    }

    @Override
    void saveInstanceState( Bundle outState ) {
        webView.saveState( outState );
    }

    /** Back steps through a new window, then through the page's history, then leaves the offer. */
    @Override
    protected void onBackPressed() {
        if ( newWindow != null ) {
            newWindow.popWebViewFromBackStack( this );
        } else if ( webView.canGoBack() ) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void removeNewClosableWebViewAndResumeOffer( boolean resumeOffer ) {
        if ( newWindow == null ) {
            return;
        }
        layout.removeView( newWindow );
        newWindow.getWrappedWebView().destroy();
        newWindow = null;
        if ( resumeOffer ) {
            webView.setVisibility( View.VISIBLE );
            webView.onResume();
        }
    }

    /** Opens the page's new windows over the offer, which waits behind them. */
    private final class NewWindowChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow( WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg ) {
            removeNewClosableWebViewAndResumeOffer( false );
            newWindow = new DraraTixWebViewWithClosableNavBar( activity, DraraTixBaseWebViewController.this, new WebView( activity ) );
            layout.addView( newWindow, new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
            webView.onPause();
            webView.setVisibility( View.INVISIBLE );
            newWindow.notifyTransportOfWebView( resultMsg );
            return true;
        }

        @Override
        public void onCloseWindow( WebView window ) {
            removeNewClosableWebViewAndResumeOffer( true );
        }
    }
}
