package welrenex;

import com.safedk.android.internal.partials.WelreNexNetworkBridge;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoapTransport extends AbstractCacheLoader {
	private final String endpointUrl;
	private Cache2<ConnectionRequest, HttpURLConnection> fallbackConnectionFactory;
	private static Logger logger = LoggerFactory.getLogger(SoapTransport.class);
	
	public SoapTransport(String envSubdomain) {
		this.endpointUrl = String.format("https://%spssvc.ads.example/e.asmx", envSubdomain);
		this.fallbackConnectionFactory = new FallbackConnectionLoader(envSubdomain);
	}
	
	private HttpURLConnection openConnection(ConnectionRequest schemaAccess) throws AdSchemaException {
		HttpURLConnection conn;
		try {
			// The cast means a non-HTTPS connection fails here and goes to the fallback below.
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
	public final Object send(Object index) throws AdSchemaException {
		return openConnection((ConnectionRequest)index);	
	}
}
