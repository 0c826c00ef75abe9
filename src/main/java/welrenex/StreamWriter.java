package welrenex;

import com.safedk.android.internal.partials.WelreNexNetworkBridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a stream.
 */
public final class StreamWriter {

	private StreamWriter() {
	}

	/**
	 * Copies the URL's body into out and closes out; a reply other than 2xx is an IOException.
	 */
	public static void download(OutputStream out, String url) throws IOException {
		HttpURLConnection connection = ConnectionUtils.openConnection(url, null);
		InputStream in = null;
		try {
			int code = connection.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			in = WelreNexNetworkBridge.urlConnectionGetInputStream(connection);
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, read);
			}
		} finally {
			ConnectionUtils.closeQuietly(in);
			ConnectionUtils.closeQuietly(out);
			connection.disconnect();
		}
	}
}
