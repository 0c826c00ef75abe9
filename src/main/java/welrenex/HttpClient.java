package welrenex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexNetworkBridge;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP GET with the given request headers; a reply other than 2xx is an IOException.
 */
public final class HttpClient {

	static final int TIMEOUT_MS = 15000;

	private HttpClient() {
	}

	public static String getString(URL url, Map<String, String> headers) throws IOException, SdkDisabledException {
		return getString(url, headers, TIMEOUT_MS);
	}

	public static String getString(URL url, Map<String, String> headers, int timeoutMs) throws IOException, SdkDisabledException {
		return new String(get(url, headers, timeoutMs), "UTF-8");
	}

	public static byte[] fetchBytes(URL url, Map<String, String> headers) throws IOException, SdkDisabledException {
		return get(url, headers, TIMEOUT_MS);
	}

	private static byte[] get(URL url, Map<String, String> headers, int timeoutMs) throws IOException, SdkDisabledException {
		if (!DexBridge.isSDKEnabled("com.WelreNex")) {
			throw new SdkDisabledException();
		}
		HttpURLConnection connection = (HttpURLConnection) WelreNexNetworkBridge.urlOpenConnection(url);
		try {
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			int code = connection.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			return ObjectCodec.readAll(WelreNexNetworkBridge.urlConnectionGetInputStream(connection));
		} finally {
			connection.disconnect();
		}
	}
}
