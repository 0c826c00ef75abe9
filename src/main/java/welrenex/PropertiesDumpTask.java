/*
 * Sends every entry of a parameter map to a remote log as one URL-encoded string. Entries become
 * key===value strings joined by !!!. The PI and CV params fill fields of the log entry. Any
 * failure ends the task quietly.
 */
package welrenex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class PropertiesDumpTask implements Runnable {
	private Map params;
	private AdContext2 config;

	PropertiesDumpTask(final BaseAdLoader loader, final Map params, final AdContext2 config) {
		this.params = params;
		this.config = config;
	}

	@Override
	public final void run() {
		SoapTransport transport;
		FallbackSoapTransport endpoint;
		try {
			// If either transport cannot be built, the stack trace is printed and nothing is sent.
			transport = new SoapTransport("");
			endpoint = new FallbackSoapTransport("");
		} catch(Throwable e) {
			e.printStackTrace();
			return;
		}

		try {
			int pi = -1;
			if(this.params.containsKey("PI")) {
				// A non-numeric PI throws NumberFormatException, which the outer catch swallows,
				// so no log is sent.
				pi = Integer.parseInt((String)this.params.get("PI"));
			}

			String cv = "0";
			if(this.params.containsKey("CV")) {
				cv = (String)this.params.get("CV");
			}

			// A HashSet keeps no order, so the joined order is unspecified: for PI=3 and CV=1 the
			// text is PI===3!!!CV===1 or the reverse.
			HashSet entries = new HashSet();
			Set entrySet = this.params.entrySet();
			Iterator iterator = entrySet.iterator();

			while(iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				entries.add((String)entry.getKey() + "===" + (String)entry.getValue());
			}

			String joined = StringUtils.join(entries, "!!!");
			String encoded = "error encoding";

			try {
				encoded = URLEncoder.encode(joined, "UTF-8");
			} catch(UnsupportedEncodingException e) {
				BaseAdLoader.logger.error("<Postitial><11>, ERrror encoding", e);
			}

			String sdkVersion = this.config.getSdkVersion();
			ValueHolder2<String> versionHolder = new ValueHolder2<>();
			versionHolder.setValue(sdkVersion);
			DefaultAdLoader client = new DefaultAdLoader(transport, endpoint, new NoopCallback(this), versionHolder);
			ZoneConfig logEntry = new ZoneConfig("0", "", pi, cv, "0", "PropertiesDump", 3, encoded, "2");

			try {
				client.send(logEntry);
			} catch(Throwable e) {
				BaseAdLoader.logger.error("<Postitial><22>, Couldn\'t send logError", e);
			}
		} catch(Throwable ignored) {
			// the dump is best effort, failures are ignored
		}

	}
}
