/*
 * Builds an EventBatch for a RequestedJob that holds only the triggering event id, timestamped in
 * UTC like the other builders. Because the job carries no version or priority, the last two
 * EventBatch values come from VersionConstants.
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

public class RequestedRequestBuilder implements JobFactory {

    private static org.slf4j.Logger logger = null;
    private static DateFormat dateFormat;
    private static DateFormat timeFormat;

    /**
     * Runs after class initialisation has created the formats; each new instance sets their zone
     * to UTC again.
     */
    public RequestedRequestBuilder() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    // SafeDK start-up instrumentation: the statics are set up whether or not the SDK is enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/ie;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/ie;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/ie;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    static void initStatics() {
        logger = LoggerFactory.getLogger(RequestedRequestBuilder.class);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat = new SimpleDateFormat("HH:mm:ss");
    }

    @Override
    public final EventBatch createJob(LogJob job) {
        RequestedJob requestedJob = (RequestedJob) job;
        logger.info("Starting requested job");
        Date date = new Date(requestedJob.getTime());
        // Yields yyyy-MM-dd, a literal T, HH:mm:ss and a literal Z, all in UTC.
        String dateString = dateFormat.format(date) + "T" + timeFormat.format(date) + "Z";
        List<NamePair> eventData = new ArrayList<NamePair>();
        NamePair launchType = new NamePair("AdTriggeringEventId",
                                           String.valueOf(requestedJob.getTriggeringEventId()));
        eventData.add(launchType);
        // Code 1 is fixed for this builder; label and level fill the slots where the other
        // builders pass version and priority.
        return new EventBatch(eventData, requestedJob.getSequence(), dateString, 1,
                              VersionConstants.getLabel(), VersionConstants.getLevel());
    }
}
