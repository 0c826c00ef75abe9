/*
 * Converts a RequestedJob to a three-key JSON object and back: sequence, time, and launchType
 * taken from the triggering event id. EventSerializer uses it for REQUESTED events, and both
 * directions are static and keep no state.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;
import org.json.JSONException;

import org.slf4j.LoggerFactory;

public class RequestedEventSerializer implements Serializer {

    private static org.slf4j.Logger log;

    static {
        Logger.d("AdSdk|SafeDK: Execution> Liqzone/hj;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hj;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Liqzone/hj;-><clinit>()V");
        } else {
            initLogger();
        }
    }

	/**
	 * Example: sequence 4, time 1000 and event id 2 give keys sequence 4, time 1000 and launchType
	 * 2; the order of keys in the text is left to JSONObject.
	 */
	private static String serialize(RequestedJob object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject();
    		obj.put("sequence",object.getSequence());
    		obj.put("time",object.getTime());
    		obj.put("launchType",object.getTriggeringEventId());

    		return obj.toString();

    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
	}
	
    /**
     * Any JSONException, such as a missing key or a non-numeric value, is logged and rethrown as
     * AdSchemaException.
     */
    private static RequestedJob parse(String object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject(object);
    		// All three keys are required.
    		int sequence = obj.getInt("sequence"); 
    		long time  = obj.getLong("time");
    		int launchType = obj.getInt("launchType");

    		// Time comes first, then sequence, then launch type, the same order logRequested in
    		// AdClient2 uses.
    		return new RequestedJob(time, sequence, launchType);
    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
    }

    static void initLogger() {
        log = LoggerFactory.getLogger(RequestedEventSerializer.class);
    }

    @Override
    public Object toKey(Object object) throws AdSchemaException {
    	// A non-RequestedJob argument throws ClassCastException, outside the AdSchemaException
    	// path.
    	return serialize((RequestedJob)object);
    }

    @Override
    public Object toValue(Object object) throws AdSchemaException {
    	return parse((String) object);
    }
	
}
