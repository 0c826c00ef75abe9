/*
 * Converts a ClickedEvent to a flat JSON string and back, with the ad source nested as its own
 * JSON object through AdSourceConverter. toKey serializes and toValue parses, and EventSerializer
 * uses this class for CLICKED events.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;
import org.json.JSONException;

import org.slf4j.LoggerFactory;

public class ClickedEventSerializer implements Serializer {

	private final AdSourceConverter terminationConverter;
    private static org.slf4j.Logger log;

    static {
        Logger.d("AdSdk|SafeDK: Execution> Liqzone/hf;-><clinit>()V");
        // Both branches assign log before any method can run; only the enabled branch times the
        // assignment.
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hf;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Liqzone/hf;-><clinit>()V");
        } else {
            initLogger();
        }
    }


	public ClickedEventSerializer(){
		this.terminationConverter = new AdSourceConverter();
	}
	
    /**
     * The sequence and launchType keys are filled from getSequence and getLaunchType.
     */
    private static String serialize(ClickedEvent object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject();
    		// An ad source that formatAdSource renders as invalid JSON fails with JSONException,
    		// and that becomes an AdSchemaException.
    		obj.put("sequence",object.getSequence());
    		obj.put("time",object.getTime());
    		obj.put("launchType",object.getLaunchType());
    		obj.put("adType",object.getAdType());
    		obj.put("pi",object.getPi());
    		obj.put("cv", object.getCv());
    		obj.put("terminationType", new JSONObject(AdSourceConverter.formatAdSource(object.getTerminationType())));
    		
    		return obj.toString();
    		
    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
	}
	
    /**
     * Any JSONException, including one from the nested ad source, is logged and rethrown as
     * AdSchemaException.
     */
    private ClickedEvent parse(String object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject(object);
    		// Every key is required: a missing sequence, time, launchType, adType, pi or cv, or a
    		// value of the wrong kind, fails the parse.
    		int sequence = obj.getInt("sequence"); 
    		long time  = obj.getLong("time");
    		int launchType = obj.getInt("launchType");
    		int adType = obj.getInt("adType");
    		int pi = obj.getInt("pi");
    		String cv = obj.getString("cv");
    		
    		// The nested object is turned back into text so that parseAdSource receives the same
    		// string form that formatAdSource produced.
    		AdConfig2 source = AdSourceConverter.parseAdSource(obj.getJSONObject("terminationType").toString());

    		// Serializing and then parsing gives back the same field values.
    		return new ClickedEvent(source, launchType, time, sequence, adType, pi, cv);
    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
    }

    static void initLogger() {
        log = LoggerFactory.getLogger(ClickedEventSerializer.class);
    }

    @Override
    public Object toKey(Object object) throws AdSchemaException {
    	// The cast means a wrong argument type throws ClassCastException, not AdSchemaException.
    	return serialize((ClickedEvent)object);
    }

    @Override
    public Object toValue(Object object) throws AdSchemaException {
    	// The argument must be the String produced by toKey; anything else fails the cast.
    	return parse((String) object);
    }
	
}
