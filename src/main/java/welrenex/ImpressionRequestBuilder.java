/*
 * Turns an ImpressionJob into an EventBatch with a UTC timestamp and five name pairs: partner ad
 * source id, triggering event id, ad type id, ad source id and joined target ids. The date and
 * time formats are static and shared. They are created at class initialisation and switched to UTC
 * by each constructor. ImpressionJobQueue uses this builder for jobs whose class is exactly
 * ImpressionJob.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.LoggerFactory;

public class ImpressionRequestBuilder implements JobFactory {

    /**
     * Switching on a null event throws NullPointerException before the default branch is reached.
     */
    public static int mapEventType(AdEvent event) {
        // every event type maps to 2
        switch (event) {
            default:
                return 2;
        }
    }

    private static org.slf4j.Logger logger = null;
    /**
     * Shared across instances; only the constructor sets their zone to UTC.
     */
    private static DateFormat dateFormat, timeFormat;

    public ImpressionRequestBuilder() {
        // The static block has already created the formats by the time any constructor runs, so
        // they are non-null here.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    // SafeDK start-up instrumentation: the statics are set up whether or not the SDK is enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/ic;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/ic;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/ic;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    static void initStatics() {
        logger = LoggerFactory.getLogger(ImpressionRequestBuilder.class);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("HH:mm:ss");
    }

    @Override
    public final EventBatch createJob(LogJob job) {
        ImpressionJob impressionJob = (ImpressionJob) job;
        logger.info("logevent Starting impression job");
        Date date = new Date(impressionJob.getTime());
        // Example: 45,296,000 ms past a UTC midnight formats as T12:34:56Z at the end of the
        // string.
        String dateString = dateFormat.format(date) + "T" + timeFormat.format(date) + "Z";
        List<NamePair> eventData = new ArrayList<NamePair>();
        NamePair adSourceDetail = new NamePair("PartnerAdSourceId", String.valueOf(
                impressionJob.getAdSource().getPartnerAdSourceId()));
        NamePair launchType = new NamePair("AdTriggeringEventId",
                                           String.valueOf(impressionJob.getTriggeringEventId()));
        NamePair adType = new NamePair("AdTypeId", String.valueOf(impressionJob.getAdTypeId()));
        // String.valueOf on a null id yields the text "null" rather than failing.
        NamePair adSourceId = new NamePair("AdSourceId", String.valueOf(impressionJob.getAdSourceId()));
        NamePair targetIds = new NamePair("AdTypePriorityList", StringUtils.join(
                impressionJob.getAdSource().getTargetIds(), ","));
        eventData.add(adSourceDetail);
        eventData.add(launchType);
        eventData.add(adType);
        eventData.add(adSourceId);
        eventData.add(targetIds);

        // 18 is this builder's fixed code; creative version and priority fill the last two slots.
        EventBatch result = new EventBatch(eventData, impressionJob.getSequence(), dateString, 18,
                                           impressionJob.getCreativeVersion(), impressionJob.getPriority());
        logger.info("logevent made impression event " + result);
        return result;
    }
}
