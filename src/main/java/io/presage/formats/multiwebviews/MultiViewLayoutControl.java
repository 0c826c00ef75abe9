/*
 * Coordinates one ad's ManagedViewLayout of web and video views. attach registers two broadcast
 * receivers and makes this object the layout's hierarchy listener before loading views. It then
 * sets orientation, soft-key and back listeners. Each ManagedWebView added to the layout gets this
 * object as every listener, a PageState entry and three JavaScript interfaces; each video view
 * gets its controller linked here. Web view callbacks update that view's PageState and broadcast
 * events to every tracked web view through dispatchEvent on the main thread; finished pages and
 * tracker matches are also reported to the ad. release undoes the receivers and listeners and
 * cleans up web views two seconds later.
 */
package io.presage.formats.multiwebviews;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.safedk.android.utils.Logger;

import io.presage.ads.NewAd;
import io.presage.helper.Permissions;
import io.presage.util.MainThread;
import io.presage.util.SdkLog;
import io.presage.views.ManagedVideoView;
import io.presage.views.ManagedView;
import io.presage.views.ManagedViewLayout;
import io.presage.views.ManagedWebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public class MultiViewLayoutControl implements ViewGroup.OnHierarchyChangeListener, NewAd.VideoCompletionCallback,
        ManagedWebView.OnLoadUrlListener, ManagedWebView.OnOverrideUrlListener,
        ManagedWebView.OnPageStartedListener, ManagedWebView.OnPageFinishedListener,
        ManagedWebView.OnInterceptRequestListener, ManagedWebView.OnGoBackListener,
        ManagedView.OnClickViewListener {

    /**
     * Registered for video completion in the constructor and notified of page finishes, tracker
     * matches and soft-key presses.
     */
    private NewAd ad;
    ManagedViewLayout layout;
    /**
     * Cached Configuration orientation, seeded in the constructor and overwritten by
     * ConfigurationChangeReceiver when it differs.
     */
    int orientation;
    /**
     * Package-private so the receivers can read it; null until attach and again after release.
     */
    SoftKeyListener softKeyListener;
    OrientationListener orientationListener;
    /**
     * Non-null exactly while registered; the register and unregister methods use it as their
     * guard, so repeated attach or release calls do not double register.
     */
    private BroadcastReceiver closeReceiver;
    private BroadcastReceiver configReceiver;
    private Permissions permissions;
    /**
     * Presence of a key marks a web view as still in the layout; every web view callback checks it
     * and skips views that are absent. Weak keys let an entry vanish once the view is no longer
     * referenced elsewhere.
     */
    private Map<ManagedWebView, PageState> pageStates = new WeakHashMap<>();

    /**
     * Per web view load tracking; pageId starts at 1 and grows by one for each distinct finished
     * page.
     */
    private class PageState {

        public String url;
        public boolean loaded = false;
        public boolean trackerReported = false;
        public int pageId = 1;
        public int previousPageId = 0;

        /**
         * Clears both flags so the next finish and the next tracker match for the new URL are
         * reported again; pageId is kept.
         */
        public void setUrl(String url){
            this.url = url;
            loaded = false;
            trackerReported = false;
        }

    }

    public MultiViewLayoutControl(final NewAd ad, ManagedViewLayout layout, Permissions permissions) {
        this.layout = layout;
        this.ad = ad;
        this.ad.setVideoCompletionCallback(this);
        // Seeds the cache so the first configuration broadcast only reports a real change.
        this.orientation = layout.getContext().getResources().getConfiguration().orientation;
        this.permissions = permissions;
    }

    @Override
    public String getVideoUrl() {
        // Returns the URL of the first ManagedVideoView met in name iteration order, or null when
        // there is no layout or no video view.
        if (layout != null) {
            for (String viewName : layout.getManagedViewNames()) {
                ManagedView view = layout.getManagedView(viewName);
                if (view instanceof ManagedVideoView) {
                    ManagedVideoView videoView = (ManagedVideoView) view;
                    return videoView.getVideoController().getVideoUrl();
                }
            }
        }
        return null;
    }

    public void reportVideoProgression(String progress) {
        // Every video report builds a map named "video" and broadcasts it to all tracked web
        // views.
        HashMap<String, Object> event = new HashMap<>();
        event.put("name", "video");
        event.put("duration", progress);
        dispatchEvent("video_progression", event);
    }

    public void reportVideoBuffer(String state) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("name", "video");
        event.put("detail", state);
        dispatchEvent("video_buffer", event);
    }

    public void reportVideoPrepared() {
        HashMap<String, Object> event = new HashMap<>();
        event.put("name", "video");
        dispatchEvent("video_prepared", event);
    }

    public void reportVideoCompleted() {
        HashMap<String, Object> event = new HashMap<>();
        event.put("name", "video");
        dispatchEvent("video_completed", event);
    }

    /**
     * Example: 2 (ORIENTATION_LANDSCAPE) gives "landscape"; any value other than landscape or
     * portrait gives "unknown".
     */
    String getOrientationName() {
        String orientationName = "unknown";
        switch (this.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientationName = "landscape";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientationName = "portrait";
                break;
            default:
                break;
        }
        return orientationName;
    }

    public void attach() {
        registerCloseReceiver();
        registerConfigReceiver();
        // Set before loadViews so children added from then on are wired through onChildViewAdded.
        layout.setOnHierarchyChangeListener(this);
        layout.loadViews();

        // Listeners are set after the receivers are registered; the receivers null-check them for
        // broadcasts that arrive in between.
        setOrientationListener(new OrientationListener() {
            @Override
            public void onOrientationChanged(String orientation) {
                SdkLog.info("MultiViewLayoutControl", String.format("onOrientationChanged %s", orientation));
                dispatchEvent("android", orientation);
            }
        });

        setSoftKeyListener(new SoftKeyListener() {
            @Override
            public void onSoftKeyPressed() {
                SdkLog.info("MultiViewLayoutControl", "Soft key pressed (home or recent apps).");
                // A soft-key press goes both to the ad and, as an "android" event, to every web
                // view.
                ad.onFormatEvent("close_system_dialog");
                dispatchEvent("android", "close_system_dialog");
            }
        });

        layout.setOnBackListener(new ManagedViewLayout.OnBackListener() {
            @Override
            public void onBack() {
                SdkLog.info("MultiViewLayoutControl", "Back button pressed.");
                dispatchEvent("android", "back");
            }
        });
    }

    @Override
    public void onGoBack(ManagedWebView webView) {
        // Resets the state to the URL the view now shows, so the next finish for it is reported as
        // a new page.
        PageState webViewState = pageStates.get(webView);
        if (webViewState != null) {
            webViewState.setUrl(webView.getUrl());
        }
    }

    private void dispatchEvent(final String event, final Object param) {
        // Snapshot taken on the calling thread, so the runnable sends to a fixed set even if views
        // are removed before it runs.
        final Set<ManagedWebView> views = new HashSet<>(pageStates.keySet());
        MainThread.runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ManagedWebView webView : views) {
                    webView.sendEvent(event, param);
                }
            }
        });
    }

    @Override
    public void onClickView(ManagedView view) {
        SdkLog.info("MultiViewLayoutControl", String.format("%s click", MultiViewLayoutControl.class.getSimpleName()));
        dispatchEvent("click", view.getName());
    }

    @Override
    public void onLoadUrl(ManagedWebView webView, String url) {
        // Views already removed from the layout are ignored.
        if (!pageStates.containsKey(webView)) {
            SdkLog.warn("MultiViewLayoutControl", String.format("View has been removed. (%s) onLoadUrl skipped.", url));
            return;
        }
        handlePageLoad(webView, url);
    }

    @Override
    public void onOverrideUrl(WebView webView, String url, boolean isClickUrl) {
        if (webView instanceof ManagedWebView) {
            String viewName = ((ManagedWebView) webView).getName();
            SdkLog.info("MultiViewLayoutControl", String.format("URL overrided for webview %s %s", viewName, url));
            if (!pageStates.containsKey(webView)) {
                SdkLog.warn("MultiViewLayoutControl", String.format("View has been removed. onOverrideUrl skipped. %s", url));
                return;
            }
            // Only click-initiated overrides are broadcast, but every override still resets the
            // page state below.
            if (isClickUrl) {
                HashMap<String, Object> overrideUrlEvent = new HashMap<>();
                overrideUrlEvent.put("name", viewName);
                overrideUrlEvent.put("url", url);
                dispatchEvent("override_url", overrideUrlEvent);
            }
            handlePageLoad((ManagedWebView) webView, url);
        }
    }

    private void handlePageLoad(ManagedWebView webView, String url) {
        // Callers must check pageStates first; a missing entry would throw NullPointerException
        // here.
        PageState state = pageStates.get(webView);
        state.setUrl(url);
        dispatchEvent("page_load", webView.getName());
    }

    @Override
    public void onInterceptRequest(WebView webView, String url, String url2) {
        SdkLog.info("MultiViewLayoutControl", String.format("Request intercepted %s", url2));
        if (!pageStates.containsKey(webView)) {
            SdkLog.warn("MultiViewLayoutControl", String.format("View has been removed. OnPageFinished skipped. %s", url));
            return;
        }
        // With no pattern, tracker reporting happens in onPageFinished instead.
        String clientTrackerPattern = ad.getClientTrackerPattern();

        // Pattern.matches needs the whole request URL to match, not a substring.
        if (clientTrackerPattern != null && Pattern.matches(clientTrackerPattern, url2)) {
            PageState state = pageStates.get(webView);
            // At most one tracker report per page URL; setUrl clears the flag when the view loads
            // another URL.
            if (!(state.trackerReported)) {
                state.trackerReported = true;
                ad.onPageFinished(webView, url, state.pageId, clientTrackerPattern, url2);
            }
        }
    }
    @Override
    public void onPageStarted(ManagedWebView webView, String url) {
        SdkLog.info("MultiViewLayoutControl", String.format("Page started to be loaded. %s", url));
        if (!pageStates.containsKey(webView)) {
            SdkLog.warn("MultiViewLayoutControl", String.format("View has been removed. onPageStarted skipped. %s", url));
            return;
        }
        HashMap<String, Object> pageStartedEvent = new HashMap<>();
        pageStartedEvent.put("name", webView.getName());
        pageStartedEvent.put("url", url);
        dispatchEvent("page_started", pageStartedEvent);
    }

    @Override
    public void onPageFinished(ManagedWebView webView, String url) {
        SdkLog.info("MultiViewLayoutControl", String.format("Page finished to be loaded. %s", url));
        if (!pageStates.containsKey(webView)) {
            SdkLog.warn("MultiViewLayoutControl", String.format("View has been removed. OnPageFinished skipped. %s", url));
            return;
        }
        // Example: finishing "a" reports pageId 1 and moves it to 2; finishing "a" again is
        // skipped; finishing "b" then reports 2.
        PageState state = pageStates.get(webView);
        // Avoid duplicated loaded event.
        if (!state.loaded || (state.loaded && !state.url.equals(url))) {
            state.loaded = true;
            state.url = url;
            state.previousPageId = state.pageId;
            dispatchEvent("page_finished", webView.getName());
            // The ad hears about page finishes here only when no tracker pattern is set, so it is
            // not notified twice.
            if(ad.getClientTrackerPattern() == null) {
                ad.onPageFinished(webView, url, state.pageId, null, null);
            }
            // Incremented after the reports, so they carry the id of the page that just finished.
            state.pageId = state.previousPageId + 1;
        }
    }

    /**
     * Receivers and listeners are removed first, so no broadcast or back press reaches the web
     * views during the delayed cleanup.
     */
    public void release() {
        unregisterCloseReceiver();
        unregisterConfigReceiver();
        setOrientationListener(null);
        setSoftKeyListener(null);
        layout.setOnBackListener(null);
        // Names are captured now, but views are looked up again when the runnable runs; a view no
        // longer found as a ManagedWebView is skipped.
        final HashSet<String> webViewNames = layout.getManagedWebViewNames();
        if (webViewNames != null && !webViewNames.isEmpty()) {
            // new Handler() binds to the calling thread's Looper, so release must be called from a
            // thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webViewNames != null) {
                        for (String viewName : webViewNames) {
                            ManagedView managedView = layout.getManagedView(viewName);
                            if (managedView instanceof ManagedWebView) {
                                ((ManagedWebView) managedView).cleanUp();
                            }
                        }
                    }
                }
            }, 2000);
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onChildViewAdded(View parent, View child) {
        // Only direct children of this layout are wired; views nested deeper are ignored.
        if (layout.equals(parent)) {
            if (child instanceof ManagedWebView) {
                ManagedWebView webView = (ManagedWebView) child;
                SdkLog.info("MultiViewLayoutControl", String.format("%s ManagedView added %s", MultiViewLayoutControl.class.getSimpleName(), webView.getName()));
                webView.setOnClickViewListener(this);
                webView.setOnLoadUrlListener(this);
                webView.setOnOverrideUrlListener(this);
                webView.setOnPageStartedListener(this);
                webView.setOnPageFinishedListener(this);
                webView.setOnInterceptRequestListener(this);
                webView.setOnGoBackListener(this);
                // Adding the entry is what lets the listener callbacks above act on this view.
                pageStates.put(webView, new PageState());
                // Page JavaScript reaches the layout, the ad and the SDK under the names "layout",
                // "ad" and "sdk".
                webView.addJavascriptInterface(new io.presage.javascript.LayoutInterface(layout, permissions), "layout");
                webView.addJavascriptInterface(new io.presage.javascript.AdInterface(ad), "ad");
                webView.addJavascriptInterface(new io.presage.javascript.SdkInterface(webView.getContext(), permissions), "sdk");
            } else if (child instanceof ManagedVideoView) {
                ManagedVideoView videoView = (ManagedVideoView) child;
                SdkLog.info("MultiViewLayoutControl", String.format("%s ManagedView added %s", MultiViewLayoutControl.class.getSimpleName(), videoView.getName()));
                // The video controller sends its progress reports back to the report methods of
                // this object.
                videoView.getVideoController().setLayoutControl(MultiViewLayoutControl.this);
                videoView.getVideoController().setEventListener(MultiViewLayoutControl.this);
                videoView.setOnClickViewListener(MultiViewLayoutControl.this);
            }
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (layout.equals(parent)) {
            if (child instanceof ManagedWebView) {
                ManagedWebView webView = (ManagedWebView) child;
                SdkLog.info("MultiViewLayoutControl", String.format("%s ManagedView removed %s", MultiViewLayoutControl.class.getSimpleName(), webView.getName()));
                // Dropping the entry makes the later callbacks of this view skip; only its click
                // listener is cleared, and its other listeners stay set.
                pageStates.remove(webView);
                webView.setOnClickViewListener(null);
            } else if (child instanceof ManagedVideoView) {
                ManagedVideoView videoView = (ManagedVideoView) child;
                // Unlinks the controller so it stops sending video reports to this object.
                videoView.getVideoController().setLayoutControl((MultiViewLayoutControl) null);
                videoView.getVideoController().setEventListener(null);
                videoView.setOnClickViewListener(null);
            }
        }
    }

    private void registerCloseReceiver() {
        if (closeReceiver == null) {
            closeReceiver = new CloseSystemDialogReceiver(this);
            IntentFilter filter = new IntentFilter();
            // Both actions go to one receiver, which treats them the same.
            addIntentFilterAction(filter, Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            addIntentFilterAction(filter, Intent.ACTION_SCREEN_OFF);
            layout.getContext().registerReceiver(closeReceiver, filter);
        }
    }

    private void unregisterCloseReceiver() {
        if (closeReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the field is cleared either way.
            try {
                layout.getContext().unregisterReceiver(closeReceiver);
            } catch (IllegalArgumentException ex) {
                SdkLog.warn("MultiViewLayoutControl", String.format("Broadcast receiver for %s already unregistered", Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
            closeReceiver = null;
        }
    }

    private void registerConfigReceiver() {
        if (configReceiver == null) {
            configReceiver = new ConfigurationChangeReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            // Registered on the layout's context, the same one unregisterConfigReceiver uses.
            layout.getContext().registerReceiver(configReceiver, filter);
        }
    }

    private void unregisterConfigReceiver() {
        if (configReceiver != null) {
            try {
                layout.getContext().unregisterReceiver(configReceiver);
            } catch (IllegalArgumentException ex) {
                SdkLog.warn("MultiViewLayoutControl", String.format("Broadcast closeReceiver for %s already unregistered.", Intent.ACTION_CONFIGURATION_CHANGED));
            }
            configReceiver = null;
        }
    }

    interface OrientationListener {
        /**
         * Receives the name from getOrientationName, not the raw Configuration value.
         */
        public void onOrientationChanged(String orientation);
    }

    interface SoftKeyListener {
        public void onSoftKeyPressed();
    }

    private void setSoftKeyListener(SoftKeyListener listener) {
        this.softKeyListener = listener;
    }

    private void setOrientationListener(OrientationListener listener) {
        this.orientationListener = listener;
    }

    // Logs the call and skips it when the filter is null.
    public static void addIntentFilterAction(IntentFilter filter, String action) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->addAction(Ljava/lang/String;)V");
        if (filter == null) {
            return;
        }
        filter.addAction(action);
    }

}
