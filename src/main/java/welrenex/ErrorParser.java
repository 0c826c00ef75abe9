/*
 * SAX handler that keeps the s and i attributes of an r element and the cf attribute of a pc
 * element. Parse the whole document before calling buildResult or getConfig: the fields start
 * null, and each matching element overwrites them, so the last r or pc element wins.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ErrorParser extends DefaultHandler {

	private static org.slf4j.Logger log;

	private String index;
	private String status;

	private String config;

	// SafeDK start-up measurement; the logger is set whether or not the SDK is enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/ej;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/ej;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/ej;-><clinit>()V");
		} else {
			initLogger();
		}
	}

	static void initLogger() {
		log = LoggerFactory.getLogger(ErrorParser.class);
	}

	public ErrorParser() {

	}

	/**
	 * Logs both values and returns them as a pair, status first and index second. If no r element
	 * was parsed, both are still null.
	 */
	public final KeyValuePair buildResult() {

		log.info("i: " + index);
		log.info("s: " + status);

		return new KeyValuePair(status, index);
	}

	public final String getConfig() {
		return config;
	}

	public final boolean waitForever() {

		while(true) {
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			 {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
	         Attributes attributes) throws SAXException
	{

		// Uses localName when it is non-blank, otherwise the trimmed qName, so matching works with
		// or without namespace-aware parsing. A null qName with a blank localName gives "", which
		// matches nothing.
		String eName = (qName != null) ? qName.trim(): "";
		eName = (localName != null && localName.trim().length() > 0) ? localName.trim() : eName;

		if(eName.equals("r")) {
			status = attributes.getValue("s");
			index = attributes.getValue("i");
			// An r element missing either attribute stops the parse with a SAXException.
			if(status == null || index == null) {
				throw new SAXException("<LogErrorParser><1>, Invalid Response");
			}
		}

		else if(eName.equals("pc")) {
			// cf is optional here; when it is absent, config becomes null.
			config = attributes.getValue("cf");
		}
	}


}
