/*
 * Turns a ClickedEvent into an EventBatch. It formats the event time as a UTC timestamp using two
 * shared static formats, and packs the partner ad source id, triggering event id, ad type id and
 * joined target id list as name pairs. ImpressionJobQueue calls createJob for jobs whose class is
 * exactly ClickedEvent.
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

public class ClickRequestBuilder implements JobFactory {
    private static org.slf4j.Logger logger = null;
    /**
     * Shared by all instances and created in initStatics; the UTC zone is applied only in the
     * constructor.
     */
    private static DateFormat dateFormat, timeFormat;

    public ClickRequestBuilder() {
        // Class initialisation has already created the formats, so this only resets their zone.
        // Formatting happens only through an instance, so it always comes after this runs.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    // SafeDK start-up instrumentation: the statics are set up whether or not the SDK is enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/hw;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hw;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/hw;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    static void initStatics() {
        logger = LoggerFactory.getLogger(ClickRequestBuilder.class);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("HH:mm:ss");
    }

    @Override
    public final EventBatch createJob(LogJob job) {
        ClickedEvent clickedJob = (ClickedEvent) job;
        logger.info("Starting clicked job");
        Date date = new Date(clickedJob.getTime());
        // Example: a time 3,661,000 ms past a UTC midnight gives a time part of 01:01:01, so the
        // string ends in T01:01:01Z.
        String dateString = dateFormat.format(date) + "T" + timeFormat.format(date) + "Z";
        List<NamePair> eventData = new ArrayList<NamePair>();
        NamePair namePair1 = new NamePair("PartnerAdSourceId", String.valueOf(clickedJob.getTerminationType().getPartnerAdSourceId()));
        NamePair namePair2 = new NamePair("AdTriggeringEventId", String.valueOf(clickedJob.getLaunchType()));
        NamePair namePair3 = new NamePair("AdTypeId", String.valueOf(clickedJob.getAdType()));

        NamePair namePair4 = new NamePair("AdTypePriorityList", StringUtils.join(
                clickedJob.getTerminationType().getTargetIds(), ","));
        eventData.add(namePair1);
        eventData.add(namePair2);
        eventData.add(namePair3);
        eventData.add(namePair4);
        // 29 is this builder's fixed code; the impression and requested builders pass 18 and 1.
        // The last two values come from the event's getCv and getPi.
        return new EventBatch(eventData, clickedJob.getSequence(), dateString, 29,
                              clickedJob.getCv(), clickedJob.getPi());
    }
}
