/*
 * Gates network access of one SDK package through NetworkBridge.isNetworkEnabled with a fixed
 * package string. When access is denied, status queries report no network (null info, not
 * connected), connection and lookup calls throw the IOException subtype their wrapped call
 * declares, and WebView loads are silently dropped. When allowed, connect and getInputStream also
 * time the call and pass the start time and URL to NetworkBridge.monitorRequest, and the input
 * stream is wrapped by CreativeInfoManager before it is returned. Page-finished events are only
 * logged, with no gate.
 */
package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.ReflectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public class OguryNetworkBridge {

    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager cm) {

        String log = "SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OguryNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;";
        Logger.d("OguryNetwork|" + log);

        if (!NetworkBridge.isNetworkEnabled("io.presage")) {
            // null is also what getActiveNetworkInfo returns when no network is active, so denial
            // looks like being offline.
            return null;
        } else {
            return cm.getActiveNetworkInfo();

        }
    }

    public static boolean networkInfoIsConnected(NetworkInfo ni) {

        String log = "SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OguryNetworkBridge;->networkInfoIsConnected(Landroid/net/NetworkInfo;)Z";
        Logger.d("OguryNetwork|" + log);
        if (!NetworkBridge.isNetworkEnabled("io.presage")) {
            return false;
        } else {
            return ni.isConnected();
        }
    }

    public static URLConnection urlOpenConnection(URL url) throws IOException {

        String log = "SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OguryNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;";
        Logger.d("OguryNetwork|" + log);

        if (!NetworkBridge.isNetworkEnabled("io.presage")) {
            // Denied before openConnection, so the caller never gets a URLConnection to configure.
            throw new IOException("Network access denied.");
        } else {
            return url.openConnection();
        }
    }

    public static void urlConnectionConnect(URLConnection urlConnection) throws IOException {

        String log = "SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OguryNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V";
        Logger.d("OguryNetwork|" + log);

        if (!NetworkBridge.isNetworkEnabled("io.presage")) {
            throw new IOException("Network access denied.");
        } else {
            // The start time is taken just before connect(); if connect throws, monitorRequest is
            // never called.
            long startTime = System.currentTimeMillis();
            urlConnection.connect();
            NetworkBridge.monitorRequest("io.presage", startTime, urlConnection.getURL().toString());
        }
    }

    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {

        String log = "SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OguryNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;";
        Logger.d("OguryNetwork|" + log);

        if (!NetworkBridge.isNetworkEnabled("io.presage")) {
            throw new IOException("Network access denied.");
        }

        // Timing starts before the reflective read, the header fetch and getInputStream, so all of
        // them fall inside the monitored span.
        long startTime = System.currentTimeMillis();

        // Reads the connection's "connected" field; the value itself is not used
        ((Boolean) ReflectionUtils.getFieldValue(urlConnection, "connected")).booleanValue();

        // The URL and headers are read before wrapping so that CreativeInfoManager receives them
        // together with the raw stream.
        String urlString = urlConnection.getURL().toString();
        Map<String, List<String>> headers = urlConnection.getHeaderFields();

        InputStream is = CreativeInfoManager.wrapInputStream("io.presage",
                urlString, urlConnection.getInputStream(), headers);

        // Recorded only after wrapping returns; a failure in getInputStream or wrapInputStream
        // propagates and no request is recorded.
        NetworkBridge.monitorRequest("io.presage", startTime, urlString);

        return is;
    }

    public static InetAddress getByName(String host) throws UnknownHostException {

        String log = "SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OguryNetworkBridge;->getByName(Ljava/lang/String;)Ljava/net/InetAddress;";
        Logger.d("OguryNetwork|" + log);

        if (!NetworkBridge.isNetworkEnabled("io.presage")) {
            // A denied lookup looks like a failed resolution; the exception carries no message.
            throw new UnknownHostException();
        } else {
            return InetAddress.getByName(host);
        }
    }

    public static InetAddress[] getAllByName(String host) throws UnknownHostException {

        String log = "SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OguryNetworkBridge;->getAllByName(Ljava/lang/String;)[Ljava/net/InetAddress;";
        Logger.d("OguryNetwork|" + log);

        if (!NetworkBridge.isNetworkEnabled("io.presage")) {
            // Same rule as getByName, for the multi-address lookup.
            throw new UnknownHostException();
        } else {
            return InetAddress.getAllByName(host);
        }
    }

    public static void webviewLoadUrl(WebView webView, String url) {
        String log = "SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OguryNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V";
        Logger.d("OguryNetwork|" + log);
        if (NetworkBridge.isNetworkEnabled("io.presage")) {
            // The request is logged only when the load actually happens; when denied, the WebView
            // stays on its current page with no error.
            NetworkBridge.logWebviewLoadURLRequest(webView, url);
            webView.loadUrl(url);
        }
    }

    public static void webViewOnPageFinished(WebView webView, String url) {
        String log = "SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/OguryNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V";
        Logger.d("OguryNetwork|" + log);
        // Not gated: page-finished events are logged with the package string even while network
        // access is denied.
        NetworkBridge.logWebviewPageFinished(webView, url, "io.presage");
    }
}
