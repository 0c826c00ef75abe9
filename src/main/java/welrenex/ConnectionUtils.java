package welrenex;

import android.content.Context;

import com.safedk.android.internal.partials.WelreNexNetworkBridge;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET helpers.
 */
final class ConnectionUtils {

	private ConnectionUtils() {
	}

	/**
	 * A GET connection to the URL, with HttpClient's timeouts.
	 */
	static HttpURLConnection openConnection(String url, Context context) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) WelreNexNetworkBridge.urlOpenConnection(new URL(url));
		connection.setConnectTimeout(HttpClient.TIMEOUT_MS);
		connection.setReadTimeout(HttpClient.TIMEOUT_MS);
		return connection;
	}

	static String readStream(InputStream in) throws IOException {
		return new String(ObjectCodec.readAll(in), "UTF-8");
	}

	static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
