/*
 * Wraps each of six log-job types in an envelope with an "event-type" name and a nested "event"
 * body, and unwraps it again, dispatching the body to a per-type serializer. Three maps link the
 * job's exact runtime class to an EventType, the EventType to the name written out, and that name
 * back to the EventType on parse. A fourth map holds each type's body serializer. All four must be
 * changed together when a type is added.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONException;

import org.slf4j.LoggerFactory;

public class EventSerializer implements Serializer {
	/**
	 * Body serializer per event type; TIMEOUT jobs, whose class is TerminationRecord, go through
	 * ImpressionEventConverter.
	 */
	private final Map<EventType, Serializer<String, ? extends LogJob>> serializers;
	
	private final Map<EventType, String> typeNames;
	/**
	 * Inverse of typeNames, used on parse; each name is spelled exactly as the enum constant.
	 */
	private final Map<String, EventType> typeCodes;
	/**
	 * Keyed by exact class, so a subclass of a listed job class finds no entry.
	 */
	private final Map<Class<? extends LogJob>, EventType> classTypes;
    private static org.slf4j.Logger log;

    static {
        Logger.d("AdSdk|SafeDK: Execution> Liqzone/hg;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hg;-><clinit>()V");
            initLogger();
            instance.stopMeasure("Liqzone/hg;-><clinit>()V");
        } else {
            initLogger();
        }
    }


	public EventSerializer(){
		this.serializers = new HashMap<EventType, Serializer<String, ? extends LogJob > >();
		
		this.serializers.put(EventType.IMPRESSION, new ImpressionEventSerializer());
		this.serializers.put(EventType.REQUESTED, new RequestedEventSerializer());
		this.serializers.put(EventType.RETRIEVED, new RetrievedEventSerializer());
		this.serializers.put(EventType.SUITABLE, new SuitableEventSerializer());
		this.serializers.put(EventType.TIMEOUT, new ImpressionEventConverter());
		this.serializers.put(EventType.CLICKED, new ClickedEventSerializer());

		
		this.typeNames = new HashMap<EventType, String>();
		this.typeCodes = new HashMap<String, EventType>();
		
		this.typeNames.put(EventType.IMPRESSION, "IMPRESSION");
		this.typeCodes.put("IMPRESSION", EventType.IMPRESSION);
		this.typeNames.put(EventType.REQUESTED, "REQUESTED");
		this.typeCodes.put("REQUESTED", EventType.REQUESTED);
		this.typeNames.put(EventType.RETRIEVED, "RETRIEVED");
		this.typeCodes.put("RETRIEVED", EventType.RETRIEVED);
		this.typeNames.put(EventType.SUITABLE, "SUITABLE");
		this.typeCodes.put("SUITABLE", EventType.SUITABLE);
		this.typeNames.put(EventType.TIMEOUT, "TIMEOUT");
		this.typeCodes.put("TIMEOUT", EventType.TIMEOUT);
		this.typeNames.put(EventType.CLICKED, "CLICKED");
		this.typeCodes.put("CLICKED", EventType.CLICKED);


		
		this.classTypes = new HashMap<Class<? extends LogJob>, EventType>();
		this.classTypes.put(ImpressionJob.class, EventType.IMPRESSION);
		this.classTypes.put(RequestedJob.class, EventType.REQUESTED);
		this.classTypes.put(AdFetchJob.class, EventType.RETRIEVED);
		this.classTypes.put(SuitableJob.class, EventType.SUITABLE);
		this.classTypes.put(TerminationRecord.class, EventType.TIMEOUT);
		this.classTypes.put(ClickedEvent.class, EventType.CLICKED);
	}
	
    private String serialize(LogJob object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject();
    		
    		// For example, a ClickedEvent maps to CLICKED, which writes "CLICKED" and selects
    		// ClickedEventSerializer for the body.
    		EventType eventType = this.classTypes.get(object.getClass());
    		
    		obj.put("event-type", this.typeNames.get(eventType));
    		
    		@SuppressWarnings("unchecked")
    		Serializer<String, LogJob> serializer = (Serializer<String, LogJob>) this.serializers.get(eventType);
    		
    		
    	    // The body is re-parsed into a JSONObject, so it is nested as an object and not as a
    	    // quoted string.
    	    obj.put("event", new JSONObject(serializer.toKey(object)));
    	    
    	    return obj.toString();    		
    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
	}
	
    private LogJob parse(String object) throws AdSchemaException{
    	try{
    		JSONObject obj = new JSONObject(object);
    		// The type name picks the serializer. The nested event object is turned back into text
    		// because every body serializer parses from a String.
    		EventType eventType = this.typeCodes.get(obj.getString("event-type"));
    		@SuppressWarnings("unchecked")
    		Serializer<String, LogJob> serializer = (Serializer<String, LogJob>) this.serializers.get(eventType);

    		return serializer.toValue(obj.getJSONObject("event").toString());
    		
    	}catch(JSONException e){
    		log.error("ERROR:", e);
    		throw new AdSchemaException("Failed to convert");
    	}
    }

    /**
     * Runs from the static block, so log is set before either conversion can log a failure.
     */
    static void initLogger() {
        log = LoggerFactory.getLogger(EventSerializer.class);
    }

    @Override
    public Object toKey(Object object) throws AdSchemaException {
    	// toKey expects a LogJob and toValue a String envelope; a wrong type fails the cast.
    	return serialize((LogJob)object);
    }

    @Override
    public Object toValue(Object object) throws AdSchemaException {
    	return parse((String) object);
    }
	
}
