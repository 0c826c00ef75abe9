package com.mobvista.msdk.mvjscommon.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.mobvista.msdk.mvjscommon.windvane.WindVaneListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewClientTest {
    @Test
    public void theFilterVetoesUrlsAndTheListenerHearsThePageEvents() {
        BaseWebView view = new BaseWebView(RuntimeEnvironment.getApplication());
        BaseWebViewClient client = view.mWebViewClient;
        assertSame(client, shadowOf(view).getWebViewClient());
        view.setFilter(url -> url.startsWith("mvcmd://"));
        List<String> heard = new ArrayList<>();
        client.setListener(new WindVaneListener() {
            @Override
            public void onShouldOverrideUrlLoading() {
                heard.add("override");
            }

            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                heard.add("error " + errorCode + " " + failingUrl);
            }

            @Override
            public void onReceivedSslError() {
                heard.add("ssl");
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                heard.add("finished " + url);
            }
        });

        assertTrue(client.shouldOverrideUrlLoading(view, "mvcmd://close"));
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/landing"));
        client.onReceivedError(view, -2, "host lookup", "http://127.0.0.1/missing");
        client.onPageFinished(view, "http://127.0.0.1/landing");
        assertEquals(List.of("override", "error -2 http://127.0.0.1/missing", "finished http://127.0.0.1/landing"), heard);
    }
}
