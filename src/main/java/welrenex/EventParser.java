/*
 * SAX handler that keeps the s and i attributes of an r element and the cf attribute of a pc
 * element. It also records that a pc element was seen. Parse the whole document before reading
 * buildResult, getConfig or isFlagged. The fields start null or false, and repeated elements
 * overwrite them, so the last r or pc element wins.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EventParser extends DefaultHandler {

	private static org.slf4j.Logger log;

	private String index;
	private String status;
	private String config;
	private boolean flagged;

	// SafeDK start-up measurement; the logger is set whether or not the SDK is enabled
	static {
		Logger.d("WelreNex|SafeDK: Execution> Liqzone/ek;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.WelreNex")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.WelreNex", "Liqzone/ek;-><clinit>()V");
			initLogger();
			instance.stopMeasure("Liqzone/ek;-><clinit>()V");
		} else {
			initLogger();
		}
	}

	static void initLogger() {
		log = LoggerFactory.getLogger(EventParser.class);
	}

	public EventParser() {
		
	}
	
	public final KeyValuePair buildResult() {
		
		log.info("i:" + index);
		log.info("s: " + status);
		
		// Passes "" as the middle argument, between status and index. Before any r element was
		// parsed, status and index are both null.
		return new KeyValuePair(status, "", index);
	}
	
	public final String getConfig() {
		return config;
	}
	
	public final boolean isFlagged() {
		return flagged;
	}

    @Override
    public void endElement(String uri, String localName, String qName)
             {
    }

    @Override
   public void startElement(String uri, String localName, String qName,
             Attributes attributes) throws SAXException
   {
       // The element name is the non-blank trimmed localName, or else the trimmed qName. With a
       // null qName and a blank localName it is "", which matches no branch.
       String eName = (qName != null) ? qName.trim(): "";
       eName = (localName != null && localName.trim().length() > 0) ? localName.trim() : eName;
      
       
       log.debug("response elem: " + eName);
       log.debug("response elem2: " + localName + " " + qName);
       if (eName.equals("r")) {
        	status = attributes.getValue("s");
        	index = attributes.getValue("i");
            // An r element that lacks either s or i ends the parse with a SAXException.
            if(status == null || index == null) {
                 throw new SAXException("<LogEventParser><1>, Invalid Response");
            }
        }
        
        else if(eName.equals("pc")) {

        	config = attributes.getValue("cf");
        	// Set for any pc element, even one without cf, so isFlagged can be true while
        	// getConfig returns null.
        	flagged = true;
        }
   }
}
