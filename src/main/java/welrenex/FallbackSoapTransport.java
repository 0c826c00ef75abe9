package welrenex;

import com.safedk.android.internal.partials.WelreNexNetworkBridge;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The service's plain-HTTP connection, for when the HTTPS one cannot be opened.
 */
public class FallbackSoapTransport extends AbstractCacheLoader<Endpoint, HttpURLConnection> {

	private final String endpointUrl;

	public FallbackSoapTransport(String envSubdomain) {
		this.endpointUrl = String.format(SoapTransport.endpointFormat, envSubdomain).replaceFirst("^https:", "http:");
	}

	@Override
	public HttpURLConnection get(Endpoint endpoint) throws AdSchemaException {
		try {
			HttpURLConnection conn = (HttpURLConnection) WelreNexNetworkBridge.urlOpenConnection(new URL(endpointUrl));
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml");
			return conn;
		} catch (IOException e) {
			throw new AdSchemaException("Cannot open " + endpointUrl, e);
		}
	}
}
