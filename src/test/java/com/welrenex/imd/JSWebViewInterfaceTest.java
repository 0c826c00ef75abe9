package com.welrenex.imd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welrenex.AdContext;
import welrenex.AdException;
import welrenex.AdResult;
import welrenex.AdViewListener;
import welrenex.AdWebViewController;

/**
 * The HTML engine's "JSInterface" bridge, wired as WebViewAdLoader wires it; the test plays the page's script,
 * which Robolectric does not run.
 */
@RunWith(RobolectricTestRunner.class)
public class JSWebViewInterfaceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<AdResult> results = new CopyOnWriteArrayList<>();
    private final List<String> heard = new ArrayList<>();

    private JSWebViewInterface page() {
        AdViewListener clicks = new AdViewListener() {
            @Override
            public void onShown() {
                heard.add("click");
            }

            @Override
            public void onClosed() {
                heard.add("closed");
            }
        };
        return new JSWebViewInterface(app, new AdContext(app, executor), new HashMap<String, String>(), clicks, executor,
                new WebView(app), result -> {
                    results.add(result);
                    return null;
                });
    }

    @Test
    public void thePageReportsItsAdOrNoneAndItsClicksAndSaysNothingUntilTheTimeout() throws Exception {
        JSWebViewInterface loaded = page();
        loaded.timeoutTimerStart(result -> {
            results.add(result);
            return null;
        }, 100);
        loaded.adLoaded();
        loaded.adClickThru();
        assertTrue(results.get(0).isLoaded());
        assertTrue(results.get(0).getContent() instanceof AdWebViewController);
        assertEquals(Arrays.asList("click"), heard);
        try {
            loaded.adUnavailable();
            fail();
        } catch (AdException late) {
            // The page may not withdraw an ad that it reported.
        }

        page().adUnavailable();
        assertFalse(results.get(1).isLoaded());

        JSWebViewInterface silent = page();
        silent.timeoutTimerStart(result -> {
            results.add(result);
            return null;
        }, 100);
        Thread.sleep(400);
        assertEquals(3, results.size());
        assertFalse(results.get(2).isLoaded());
    }
}
