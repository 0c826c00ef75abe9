package welrenex;

import android.util.Xml;

import com.safedk.android.internal.partials.WelreNexNetworkBridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.HashSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

/**
 * The client side of the ad service: posts SOAP calls through the primary connection, and
 * through the secondary one when the primary fails. Every reply holds <r s="status" i="device
 * id"/>, and may hold <pc cf="config"/>, the config as JSON: configVersion, adsEnabled, adsDay,
 * interval, logEventDisabled, assets, homescreens, richMedia and the ad types ("types", as
 * AdSourceJsonConverter writes them). A config that comes with a log reply goes to the callback.
 */
public class DefaultAdLoader implements AdLoader2 {

	private static final Logger logger = LoggerFactory.getLogger(DefaultAdLoader.class);
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	private final Cache2<Endpoint, HttpURLConnection> primary;
	private final Cache2<Endpoint, HttpURLConnection> secondary;
	private final Callback configCallback;
	/** What AdContext2.getSdkVersion gives: the advertising id, sent with every call. */
	private final ValueSupplier<String> advertisingId;

	public DefaultAdLoader(Cache2<Endpoint, HttpURLConnection> primary, Cache2<Endpoint, HttpURLConnection> secondary,
			Callback configCallback, ValueSupplier<String> advertisingId) {
		this.primary = primary;
		this.secondary = secondary;
		this.configCallback = configCallback;
		this.advertisingId = advertisingId;
	}

	@Override
	public AdConfigResponse loadAdFromResponse(ConfigRequest request) throws AdRequestException {
		EventParser reply = new EventParser();
		post("GetConfiguration", request, reply);
		if (!reply.isFlagged() || reply.getConfig() == null) {
			throw new ResultException("<DefaultAdLoader><1>, no config in the reply");
		}
		return parseConfig(reply.getConfig(), reply.buildResult().getName());
	}

	@Override
	public KeyValuePair loadAdFromRequest(LogEventRequest request) throws AdRequestException {
		ErrorParser reply = new ErrorParser();
		post("LogEvents", request, reply);
		KeyValuePair result = reply.buildResult();
		if (reply.getConfig() != null) {
			configCallback.apply(parseConfig(reply.getConfig(), result.getName()));
		}
		return result;
	}

	/**
	 * Sends a log record (such as a properties dump) to the service.
	 */
	public KeyValuePair send(ZoneConfig record) throws AdRequestException {
		ErrorParser reply = new ErrorParser();
		post("LogError", record, reply);
		return reply.buildResult();
	}

	private static AdConfigResponse parseConfig(String config, String deviceId) throws ResultException {
		try {
			JSONObject json = new JSONObject(config);
			return new AdConfigResponse(json.getString("configVersion"), json.getInt("adsDay"), json.getInt("interval"),
					json.getBoolean("adsEnabled"), "", "", deviceId,
					new HashSet<AdConfig2>(AdSourceJsonConverter.fromJson(config)), json.getBoolean("logEventDisabled"),
					json.getString("assets"), json.getString("homescreens"), json.getBoolean("richMedia"));
		} catch (JSONException | AdSchemaException e) {
			logger.error("<DefaultAdLoader><2>, bad config", e);
			throw new ResultException("<DefaultAdLoader><2>, bad config: " + e.getMessage());
		}
	}

	private void post(String action, GeneralRequest request, DefaultHandler reply) throws AdRequestException {
		byte[] body;
		try {
			body = body(action, request).getBytes("UTF-8");
		} catch (IOException | AdSchemaException e) {
			throw new AdRequestException("<DefaultAdLoader><3>, cannot write the request: " + e);
		}
		try {
			exchange(primary, action, body, reply);
		} catch (IOException | AdSchemaException e) {
			logger.warn("<DefaultAdLoader><4>, primary connection failed, trying the secondary", e);
			try {
				exchange(secondary, action, body, reply);
			} catch (IOException | AdSchemaException e2) {
				throw new AdRequestException("<DefaultAdLoader><5>, " + action + " failed: " + e2);
			}
		}
	}

	private static void exchange(Cache2<Endpoint, HttpURLConnection> transport, String action, byte[] body, DefaultHandler reply)
			throws IOException, AdSchemaException, ResultException {
		HttpURLConnection conn = transport.get(new Endpoint(action));
		try {
			conn.setRequestProperty("SOAPAction", action);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = WelreNexNetworkBridge.urlConnectionGetInputStream(conn);
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(in, reply);
			} finally {
				in.close();
			}
		} catch (SAXException | ParserConfigurationException e) {
			throw new ResultException("<DefaultAdLoader><6>, invalid reply: " + e.getMessage());
		} finally {
			conn.disconnect();
		}
	}

	private String body(String action, GeneralRequest request) throws IOException, AdSchemaException {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		xml.setOutput(out);
		xml.startDocument("UTF-8", null);
		xml.setPrefix("soap", SOAP);
		xml.startTag(SOAP, "Envelope");
		xml.startTag(SOAP, "Body");
		xml.startTag(null, action);
		attribute(xml, "app", request.getName());
		attribute(xml, "level", String.valueOf(request.getType()));
		attribute(xml, "label", request.getUrl());
		attribute(xml, "device", request.getData());
		attribute(xml, "adid", advertisingId.get());
		if (request instanceof ConfigRequest) {
			attribute(xml, "exhaustion", ((ConfigRequest) request).getExhaustion());
		}
		if (request instanceof ZoneConfig) {
			ZoneConfig record = (ZoneConfig) request;
			attribute(xml, "zone", record.getZoneName());
			attribute(xml, "type", record.getAdType());
			attribute(xml, "slot", String.valueOf(record.getSlotType()));
			attribute(xml, "placement", record.getPlacement());
			attribute(xml, "extra", record.getExtra());
		}
		if (request instanceof LogEventRequest) {
			LogEventRequest events = (LogEventRequest) request;
			attribute(xml, "configVersion", events.getSessionId());
			attribute(xml, "token", events.getToken());
			for (EventBatch batch : events.getEvents()) {
				xml.startTag(null, "e");
				attribute(xml, "version", String.valueOf(batch.getVersion()));
				attribute(xml, "session", batch.getSessionId());
				attribute(xml, "platform", String.valueOf(batch.getPlatformId()));
				attribute(xml, "device", batch.getDeviceId());
				attribute(xml, "time", String.valueOf(batch.getTimestamp()));
				for (NamePair pair : batch.getEvents()) {
					xml.startTag(null, "p");
					attribute(xml, "k", pair.getKey());
					attribute(xml, "v", pair.getValue());
					xml.endTag(null, "p");
				}
				xml.endTag(null, "e");
			}
		}
		xml.endTag(null, action);
		xml.endTag(SOAP, "Body");
		xml.endTag(SOAP, "Envelope");
		xml.endDocument();
		return out.toString();
	}

	private static void attribute(XmlSerializer xml, String name, String value) throws IOException {
		if (value != null) {
			xml.attribute(null, name, value);
		}
	}
}
