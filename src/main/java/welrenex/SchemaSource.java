package welrenex;

import com.safedk.android.internal.partials.WelreNexNetworkBridge;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * The own ad provider's schemas on the SDK's server: a schema map is served under its name below
 * the assets base (AdClient2.assetsBase), in the form that the disk tier keeps (Java
 * serialization). A name that the server does not know gives null.
 */
final class SchemaSource implements PropertyStore<String, byte[]> {

	@Override
	public byte[] get(String name) throws AdSchemaException {
		HttpURLConnection connection = null;
		try {
			connection = ConnectionUtils.openConnection(url(name), null);
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				return null;
			}
			if (code < 200 || code > 299) {
				throw new AdSchemaException("HTTP " + code + " for schema " + name);
			}
			return ObjectCodec.readAll(WelreNexNetworkBridge.urlConnectionGetInputStream(connection));
		} catch (IOException e) {
			throw new AdSchemaException("schema " + name + " not fetched", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	public boolean contains(String name) throws AdSchemaException {
		return get(name) != null;
	}

	/** The server's schemas are only read. */
	@Override
	public void put(String name, byte[] value) throws AdSchemaException {
		throw new AdSchemaException("the server's schemas are read-only");
	}

	private static String url(String name) throws UnsupportedEncodingException {
		return AdClient2.assetsBase + URLEncoder.encode(name, "UTF-8");
	}
}
