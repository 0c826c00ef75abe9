/*
 * Converts an AdConfig2 to and from its JSON text form. parseAdSource reads twelve keys into the
 * constructor values and fills defaults for four optional ones. formatAdSource writes the same
 * twelve keys back, so its output parses again. Both log JSON errors and wrap them in
 * AdSchemaException. toKey routes to formatting and toValue to parsing, and
 * ImpressionEventConverter calls the two static methods directly for its nested terminationType
 * object.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONException;

import org.slf4j.LoggerFactory;

public class AdSourceConverter implements Converter {
    /**
     * Stays null until the static block runs initStatics; every error path in the parse and format
     * methods logs through it.
     */
    private static org.slf4j.Logger logger = null;

    // SafeDK start-up instrumentation: the logger is set up whether or not the SDK is enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/hn;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hn;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/hn;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    /**
     * Required keys are sourceTypeID, partnerAdSourceId, partnerAdSourceAccountId, priority,
     * refreshInterval, adTypePriority, triggerID and kitkatRMEnable. A missing or wrongly typed
     * key raises JSONException, which becomes AdSchemaException with the cause kept.
     */
    public static AdConfig2 parseAdSource(String string) throws AdSchemaException {
        try {
            JSONObject adSourceJson = new JSONObject(string);
            int adType = adSourceJson.getInt("sourceTypeID");
            int sourceID = adSourceJson.getInt("partnerAdSourceId");
            String accountID = adSourceJson.getString("partnerAdSourceAccountId");
            int pi = adSourceJson.getInt("priority");
            // groupID and groupWeight default to 1 when absent, and the two percentage keys below
            // default to 100.
            int gi = 1;
            if (adSourceJson.has("groupID")) {
                gi = adSourceJson.getInt("groupID");
            }
            int go = 1;
            if (adSourceJson.has("groupWeight")) {
                go = adSourceJson.getInt("groupWeight");
            }
            int timeout = adSourceJson.getInt("refreshInterval");
            String adTypePriority = adSourceJson.getString("adTypePriority");
            List<Integer> postitialTypeList = new ArrayList<Integer>();
            int triggerID = adSourceJson.getInt("triggerID");
            int rm = 100;
            if (adSourceJson.has("firstPercentage")) {
                rm = adSourceJson.getInt("firstPercentage");
            }
            int crm = 100;
            if (adSourceJson.has("subsequentPercentage")) {
                crm = adSourceJson.getInt("subsequentPercentage");
            }
            boolean rmEnabled = adSourceJson.getBoolean("kitkatRMEnable");

            // A blank list gives an empty list; otherwise each comma-separated token is parsed on
            // its own, and a bad token is logged and dropped. Integer.valueOf does not trim, so
            // "1,2, 3" gives [1, 2] and logs " 3". "1,,2" also gives [1, 2], and a trailing comma
            // adds nothing because split drops trailing empty strings.
            if (!adTypePriority.trim().equals("")) {
                for (String id : adTypePriority.split(",")) {
                    try {
                        postitialTypeList.add(Integer.valueOf(id));
                    } catch (Exception e) {
                        logger.error("Failed to parse " + id, e);
                    }
                }
            }
            // Constructor order is type, partner id, account id, priority, refresh interval, type
            // list, trigger, first and subsequent percentage, enable flag, group id and group
            // weight.
            return new AdConfig2(adType, sourceID, accountID, pi, timeout, postitialTypeList, triggerID, rm, crm, rmEnabled, gi, go);
        } catch (JSONException e) {
            logger.error("ERROR:", e);
            throw new AdSchemaException("Failed to convert", e);
        }

    }

    /**
     * Getter names differ from the JSON keys: getName fills partnerAdSourceAccountId, getDuration
     * fills priority, getFrequency fills refreshInterval and getCategory fills triggerID.
     * getRetryLimit and getMaxRequests fill the two percentages, getDelay fills groupID and
     * getOffset fills groupWeight.
     */
    public static String formatAdSource(AdConfig2 adSourceConfig) throws AdSchemaException {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceTypeID", adSourceConfig.getSourceTypeId());
            jsonObject.put("partnerAdSourceId", adSourceConfig.getPartnerAdSourceId());
            jsonObject.put("partnerAdSourceAccountId", adSourceConfig.getName());
            jsonObject.put("priority", adSourceConfig.getDuration());
            jsonObject.put("refreshInterval", adSourceConfig.getFrequency());
            // Joined with a comma, which is the separator parseAdSource splits on.
            jsonObject.put("adTypePriority", StringUtils.join(adSourceConfig.getTargetIds(), ","));
            jsonObject.put("triggerID", adSourceConfig.getCategory());
            jsonObject.put("firstPercentage", adSourceConfig.getRetryLimit());
            jsonObject.put("subsequentPercentage", adSourceConfig.getMaxRequests());
            jsonObject.put("kitkatRMEnable", adSourceConfig.isEnabled());
            jsonObject.put("groupID", adSourceConfig.getDelay());
            jsonObject.put("groupWeight", adSourceConfig.getOffset());
            return jsonObject.toString();
        } catch (JSONException e) {
            logger.error("ERROR:", e);
            throw new AdSchemaException("Failed to generate json", e);
        }
    }

    static void initStatics() {
        logger = LoggerFactory.getLogger(AdSourceConverter.class);
    }

    @Override
    public Object toKey(Object input) throws AdSchemaException {
        return formatAdSource((AdConfig2) input);
    }

    @Override
    public Object toValue(Object input) throws AdSchemaException {
        return parseAdSource((String) input);
    }
}
