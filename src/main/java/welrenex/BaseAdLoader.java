package welrenex;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A loader of the own ad provider: its properties are the schema's and the request's, and
 * loadProperties fills a template request with them and reads the ad's properties from the reply.
 */
public abstract class BaseAdLoader<T extends AdSpec> implements AdLoader3<T> {

	static final Logger logger = LoggerFactory.getLogger(BaseAdLoader.class);

	protected final RenderEngineFactory engineFactory;
	private final Map<String, String> properties = new HashMap<String, String>();

	public BaseAdLoader(AdContext2 context, Map<String, String> params, RenderEngineFactory engineFactory, T spec,
			ExecutorService executor) {
		this.engineFactory = engineFactory;
		if (spec instanceof TemplateRenderType) {
			properties.putAll(((TemplateRenderType) spec).getParams());
		}
		properties.putAll(params);
	}

	public abstract AbstractAdProperties loadAd(UrlAdSpec spec, AdEventListener listener) throws AdException;

	public Map<String, String> getProperties() {
		return new HashMap<String, String>(properties);
	}

	/**
	 * The properties given, with those of the template's reply over them.
	 */
	public Map<String, String> loadProperties(AdTemplate template, Map<String, String> given) throws AdException {
		String url = template.getUrl();
		try {
			for (Map.Entry<String, String> property : given.entrySet()) {
				url = url.replace("{" + property.getKey() + "}",
						property.getValue() == null ? "" : URLEncoder.encode(property.getValue(), "UTF-8"));
			}
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Connection", "close");
			JSONObject reply = new JSONObject(HttpClient.getString(new URL(url), headers));
			Map<String, String> loaded = new HashMap<String, String>(given);
			for (Iterator<String> keys = reply.keys(); keys.hasNext(); ) {
				String key = keys.next();
				loaded.put(key, reply.getString(key));
			}
			return loaded;
		} catch (IOException | JSONException | SdkDisabledException e) {
			logger.error("template request failed: " + url, e);
			throw new AdException("template request failed", e);
		}
	}
}
