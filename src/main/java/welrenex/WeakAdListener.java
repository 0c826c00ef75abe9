/*
 * Wraps an AdSession in a weak reference so that this wrapper does not keep the session alive. The
 * url, id and ad info are copied at construction and stay available. Every other call is forwarded
 * while the session exists. Once the session has been collected, the call triggers detach instead,
 * which shuts the owned executor down on AdEngine.shutdownThreads.
 */
package welrenex;

import com.welrenex.postitial.AdEngine;
import com.welrenex.postitial.loader.LoadedAd;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class WeakAdListener implements AdSession {
    /**
     * Owned by this wrapper and set to null by the first detach.
     */
    private ExecutorService executor;
    private final String placement;
    private final String sessionId;
    private final AdEvent userInfo;
    private final WeakReference<AdSession> listenerRef;

    public WeakAdListener(AdSession delegate, ExecutorService executor) {
        this.executor = executor;
        // These values are read once here, so getUrl, getId and getAdInfo still answer after the
        // session is collected. The delegate must be non-null.
        this.placement = delegate.getUrl();
        this.sessionId = delegate.getId();
        this.userInfo = delegate.getAdInfo();
        this.listenerRef = new WeakReference<AdSession>(delegate);
    }

    private void detach() {
        AdEngine.getLogger().debug("detached");
        // The field is nulled before the shutdown is scheduled, so a later detach that sees null
        // only logs and queues nothing.
        ExecutorService temp = executor;
        executor = null;
        if (temp != null) {
            AdEngine.shutdownThreads.execute(new ShutdownExecutorTask(this, temp));
        }
    }

    @Override
    public final void start() {
        final AdSession listener = listenerRef.get();
        AdEngine.getLogger().debug("weak adLoaded " + listener);
        if (listener != null) {
            listener.start();
        } else {
            detach();
        }
    }

    @Override
    public final void onAdLoaded(LoadedAd ad) {
        final AdSession listener = listenerRef.get();
        AdEngine.getLogger().debug("weak present " + listener);
        if (listener != null) {
            listener.onAdLoaded(ad);
        } else {
            detach();
        }
    }

    @Override
    public final void setEventListener(AdResult adResult) {
        final AdSession listener = listenerRef.get();
        if (listener != null) {
            listener.setEventListener(adResult);
        } else {
            detach();
        }
    }

    @Override
    public final void setLifecycleListener(AdLoader4 listener) {
        // A loader set after the session is collected is dropped.
        final AdSession internal = listenerRef.get();
        if (internal != null) {
            internal.setLifecycleListener(listener);
        } else {
            detach();
        }
    }

    @Override
    public final String getUrl() {
        return placement;
    }

    @Override
    public final String getId() {
        return sessionId;
    }

    @Override
    public final AdEvent getAdInfo() {
        return userInfo;
    }

    @Override
    public final AdLoader4 getLifecycleListener() {
        final AdSession existing = listenerRef.get();
        final AdLoader4 toReturn;
        if (existing != null) {
            toReturn = existing.getLifecycleListener();
        } else {
            // Returning null makes AdCacheHandler.onAdCached skip every callback.
            detach();
            toReturn = null;
        }

        return toReturn;
    }

    @Override
    public final void stop() {
        final AdSession internal = listenerRef.get();
        if (internal != null) {
            internal.stop();
        } else {
            detach();
        }
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> toReturn;
        final AdSession listener = listenerRef.get();
        if (listener != null) {
            AdEngine.getLogger().debug("getRequestUserData internal != null");
            toReturn = listener.getParams();
        } else {
            AdEngine.getLogger().debug("getRequestUserData onDetached");
            detach();
            // A collected session yields a new empty map rather than null, so callers can read it
            // without a null check.
            toReturn = new HashMap<String, String>();
        }

        return toReturn;
    }
}
