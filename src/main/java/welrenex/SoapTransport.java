/*
 * Opens POST connections for text/xml requests to one service endpoint, built from endpointFormat
 * and the environment subdomain. When opening fails, it falls back to a FallbackSoapTransport for
 * the same subdomain. get casts its key to Endpoint and returns the connection.
 */
package welrenex;

import com.safedk.android.internal.partials.WelreNexNetworkBridge;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoapTransport extends AbstractCacheLoader {
	private final String endpointUrl;
	private Cache2<Endpoint, HttpURLConnection> fallbackConnectionFactory;
	private static Logger logger = LoggerFactory.getLogger(SoapTransport.class);
	/**
	 * The service's address; %s takes the environment's subdomain. A setting, so that runs can
	 * point it at a server on this machine.
	 */
	public static String endpointFormat = "https://%spssvc.ads.example/e.asmx";
	
	public SoapTransport(String envSubdomain) {
		// endpointFormat is read only here, so changing it affects only instances built
		// afterwards.
		this.endpointUrl = String.format(endpointFormat, envSubdomain);
		this.fallbackConnectionFactory = new FallbackSoapTransport(envSubdomain);
	}
	
	private HttpURLConnection openConnection(Endpoint schemaAccess) throws AdSchemaException {
		HttpURLConnection conn;
		try {
			conn = (HttpsURLConnection) WelreNexNetworkBridge.urlOpenConnection(new URL(this.endpointUrl));
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml");
		} catch (Throwable e) {
			logger.error("<ConnectionFactoryLoader><1>, error", e);
			conn = fallbackConnectionFactory.get(schemaAccess);
		}
		return conn;
	}
	
	@Override
	public final Object get(Object index) throws AdSchemaException {
		return openConnection((Endpoint)index);	
	}
}
