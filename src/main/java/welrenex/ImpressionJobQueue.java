/*
 * Batches queued log jobs into one log-event request. processBatch looks up a JobFactory by each
 * job's exact class and turns every job into an EventBatch. It wraps the list, together with
 * config version, app key, version level, label and device id, in a LogEventRequest and sends it
 * through AdLoader2. A response name that differs from the request data is stored back as the
 * device id. handleBatch only logs the batch size here, and RestartingJobQueue extends it.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;

import org.slf4j.LoggerFactory;

public class ImpressionJobQueue extends BatchingJobQueue<LogJob> {
    private static org.slf4j.Logger logger = null;
    private final AdLoader2 client;
    /**
     * Keyed by concrete job class; the constructor registers six job types.
     */
    private final Map<Class<? extends LogJob>, JobFactory<?>> converters = new HashMap<Class<? extends LogJob>, JobFactory<?>>();
    private final PostitialConfig settings;
    private final String appKey;

    // SafeDK start-up instrumentation: the logger is set up whether or not the SDK is enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/hx;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hx;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/hx;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    public ImpressionJobQueue(Executor executor, Queue<LogJob> jobStore, String appKey, AdLoader2 client,
                              PostitialConfig settings) {
        super(jobStore, 1, 750, 25, executor, true);

        converters.put(ImpressionJob.class, new ImpressionRequestBuilder());
        converters.put(RequestedJob.class, new RequestedRequestBuilder());
        converters.put(AdFetchJob.class, new RetrievedJobFactory());
        converters.put(SuitableJob.class, new SuitableJobFactory());
        converters.put(TerminationRecord.class, new TimeoutJobFactory());
        converters.put(ClickedEvent.class, new ClickRequestBuilder());

        this.settings = settings;
        this.appKey = appKey;
        this.client = client;
    }

    static void initStatics() {
        logger = LoggerFactory.getLogger(ImpressionJobQueue.class);
    }

    @Override
    protected final void processNext() {
    }

    @Override
    protected final void processBatch(List<LogJob> jobs) throws JobException {
        try{
            logger.info("Starting batched jobs " + jobs.size());
            List<EventBatch> eventBatchList = new ArrayList<EventBatch>();
            for (LogJob job : jobs) {
                // The lookup uses the exact runtime class, so a subclass or an unregistered type
                // gets null. The call then throws NullPointerException, which the Throwable catch
                // wraps in JobException.
                eventBatchList.add(((JobFactory) converters.get(job.getClass())).createJob(job));
            }
            logger.info("log event made events " + eventBatchList.size());

            LogEventRequest logEventRequest = new LogEventRequest(settings.getConfigVersion(), eventBatchList, appKey,
                                                                  VersionConstants.getLevel(), VersionConstants.getLabel(), settings.getDeviceId(),
                                                                  "2");

            // Compared below with the response name to decide whether the stored device id
            // changes.
            String checksum = logEventRequest.getData();

            KeyValuePair respons = client.loadAdFromRequest(logEventRequest);
            try {
                String checksum2 = respons.getName();
                // Example: request data "a" and response name "b" replace the device id with "b";
                // equal strings leave it as it is.
                if (!checksum2.equals(checksum)) {
                    settings.setDeviceId(checksum2);
                }
            } catch (NumberFormatException e) {
                logger.error("ERROR:" ,e);
            }

            logger.info("Log event response: " + respons);
        } catch (ResultException e) {
            logger.error("<LogImpressionRunner><1>, Invalid response: ", e);
        } catch (AdRequestException e) {
            logger.error("<LogImpressionRunner><2>, ERROR:", e);
            // The AdRequestException is logged but not attached as the cause.
            throw new JobException("<LogImpressionRunner><3>, ERROR");
        } catch (Throwable e) {
            throw new JobException("<LogImpressionRunner><3>, ", e);
        }
    }

    @Override
    protected final void onIdle() {
    }

    @Override
    protected void handleBatch(List<LogJob> batch) {
        // RestartingJobQueue calls this before deciding on a restart.
        logger.error("Failed to send jobs " + batch.size());
    }
}
