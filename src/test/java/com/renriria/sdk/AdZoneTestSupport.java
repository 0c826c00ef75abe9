package com.renriria.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.renriria.sdk.standin.AdZoneServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the SDK's start with the stand-in server, and the core page's part. */
public final class AdZoneTestSupport {
    private AdZoneTestSupport() {
    }

    /** Runs the main looper until done holds (background tasks may deliver to it), 5 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Not started, no core page, hosts at the stand-in server; returns its base URL. */
    public static String reset() throws Exception {
        AdZoneHelper.createInstance();
        AdZone.initStaticState();
        AdZoneCore.getInstance().webView = null;
        return AdZoneServer.pointSdkHere();
    }

    public static WebView coreView() {
        return AdZoneCore.getInstance().webView;
    }

    /** Plays the core page: it navigates to url (fm://loadsuccess ...). */
    public static boolean page(String url) {
        return shadowOf(coreView()).getWebViewClient().shouldOverrideUrlLoading(coreView(), url);
    }

    /** Waits for the core page to be loading after a start; returns what the listener heard. */
    public static List<Object> startedCore(List<Object> heard) throws InterruptedException {
        waitFor(() -> coreView() != null || !heard.isEmpty());
        return heard;
    }

    /** AdZone.Start with a listener that records "success" or the error; the core page is not yet loaded. */
    public static List<Object> start(Application app) throws Exception {
        List<Object> heard = new ArrayList<>();
        AdZone.Start(app, new InitializationListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailure(AdZoneError error) {
                heard.add(error);
            }
        }, null);
        return heard;
    }

    /** Starts the SDK (after reset): Start, then the core page's fm://loadsuccess. */
    public static void startSdk(Application app) throws Exception {
        List<Object> heard = startedCore(start(app));
        page("fm://loadsuccess");
        assertTrue(heard.contains("success"));
    }

    /** A listener of type that records each call: its name and any enum arguments ("OnFailed E_30405"). */
    public static <T> T recorder(Class<T> type, List<String> heard) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "recorder";
            }
            StringBuilder call = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                call.append(arg instanceof Enum ? " " + arg : "");
            }
            heard.add(call.toString());
            return null;
        }));
    }

    /** A web request for url, as a WebView hands it to its client. */
    public static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(AdZoneTestSupport.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse(url) : method.getReturnType() == boolean.class ? false : null);
    }
}
