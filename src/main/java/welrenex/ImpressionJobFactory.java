/*
 * Assembles the disk-backed log-event queue and exposes it. The constructor resolves two cache
 * files and builds a long-keyed store for the jobs and a store for a List<Long>. It wraps the list
 * store in a caching layer and then a synchronized layer, and joins both stores into a
 * PersistentQueue. That queue goes to a RestartingJobQueue, which keeps this factory as its owner.
 */
package welrenex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

import org.slf4j.LoggerFactory;

public class ImpressionJobFactory {
    /**
     * Package-visible so PoolRestarter can log through it.
     */
    static org.slf4j.Logger logger = null;
    final ImpressionJobQueue jobQueue;

    // SafeDK start-up instrumentation: the logger is set up whether or not the SDK is enabled
    static {
        Logger.d("WelreNex|SafeDK: Execution> Liqzone/hy;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Liqzone/hy;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Liqzone/hy;-><clinit>()V");
        } else {
            initStatics();
        }
    }

    public ImpressionJobFactory(AdContext2 appServices, Executor jobHandler, String appKey, AdLoader2 client,
                                PostitialConfig currentConfig, CachePaths paths) {
        File eventQueue = CachePaths.resolveFile(paths.logEventJobCachePath, appServices);

        PairConverter compositeConverter = new PairConverter(new ReversedConverter(new EventSerializer()),
                                                                          new ReversedConverter(new StringKeyConverter()));

        PropertyStore store = RenderEngineFactory.createLongKeyDiskCache(
                eventQueue,
                new ReversedConverter(new ObjectCodec()),
                new LongStringConverter(),
                compositeConverter);

        File key = CachePaths.resolveFile(paths.logEventListCachePath, appServices);
        PropertyStore store2 = RenderEngineFactory.createDiskCache(
                key,
                new ReversedConverter(new ObjectCodec()),
                new LongListSerializer());

        final LinkedListFactory listLinkedListFactory = new LinkedListFactory(this);
        // Named cache over the id-list store; LinkedListFactory is the supplier it is given for
        // fresh lists.
        final CachingValueStore<List<Long>> pendingCache = new CachingValueStore<List<Long>>(
                "postitial-LogEventRunnerQueue",
                store2,
                listLinkedListFactory);

        final SynchronizedValueStore<List<Long>> synchronizedStore = new SynchronizedValueStore<List<Long>>(
                pendingCache);

        PersistentQueue<LogJob> jobStore = new PersistentQueue<LogJob>(synchronizedStore, store);
        // jobHandler serves both as the queue's executor and as the executor restarts run on, so a
        // PoolRestarter's two-minute sleep occupies that executor while it waits.
        jobQueue = new RestartingJobQueue(this, jobHandler, jobStore, appKey, client, currentConfig, appServices,
                                          jobHandler);
    }

    static void initStatics() {
        logger = LoggerFactory.getLogger(ImpressionJobFactory.class);
    }

    /**
     * Returns the RestartingJobQueue built in the constructor, typed as its BatchingJobQueue base.
     */
    public final BatchingJobQueue<LogJob> getJobQueue() {
        return jobQueue;
    }
}
