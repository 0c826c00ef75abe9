/*
 * Batching job queue that fetches or applies ad configuration. A queued ValueHolder that carries
 * an AdConfigResponse is applied directly. An empty holder sends a ConfigRequest through the
 * AdLoader2 with exhaustion "2", and after a failure it retries once with "0". Applying a config
 * hands its ad types to the callback and copies its fields into PostitialConfig, and enqueue adds
 * a job only when nothing is pending or running.
 */
package welrenex;

import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateConfigRunner extends BatchingJobQueue {

	private static final Logger logger = LoggerFactory.getLogger(UpdateConfigRunner.class);

    private final AdLoader2 loader;
    private final Callback<Void, Set<AdConfig2>> callback;
    private final PostitialConfig config;
    private final String appId;

    public UpdateConfigRunner(Executor executor, Queue<ValueHolder> queue, String appId, AdLoader2 loader,
            PostitialConfig config, Callback<Void, Set<AdConfig2>> callback) {
        super(queue, 1, 750, 1, executor, false, "UpdateRunner");

        this.callback = callback;
        this.config = config;
        this.appId = appId;
        this.loader = loader;
    }

    /**
     * The callback receives the new ad types before PostitialConfig is marked initialized and
     * updated.
     */
    private void applyConfig(AdConfigResponse newConfig) {
        
        Set<AdConfig2> configs = newConfig.getAdTypes();
        for (AdConfig2 config : configs) {
            logger.debug("term " + config.getPartnerAdSourceId() + " " + config.getName());
        }
        
        callback.apply(configs);
        config.markInitialized(true);
        // Response fields map onto the config under other names, e.g. getRequestId() becomes the
        // config version and getName() the device id.
        config.setConfigVersion(newConfig.getRequestId());
        config.setDeviceId(newConfig.getName());
        config.setAdsEnabled(newConfig.isTabletFlag());
        config.setAdsDay(newConfig.getStartIndex());
        config.setInterval(newConfig.getEndIndex());
        config.setLogEventDisabled(newConfig.isNotifyFlag());
        config.setAssets(newConfig.getCompletionUrl());
        config.setHomescreens(newConfig.getSubtitle());
        config.setRichMediaEnabled(newConfig.isAllowFlag());
    }

    @Override
    protected final void processNext() {
    }

    @Override
    public final void enqueue(Object val) {
        ValueHolder next = (ValueHolder) val;

        // At most one job is queued: when jobs are pending or a batch is running, the new holder
        // is not queued and only the workers are restarted.
        if (hasPendingJobs() || isBusy()) {
            super.startWorkers(false);
            return;
        }

        super.enqueue(next);
    }

    @Override
    protected void onIdle() {
    }
    
    @Override
    protected final void handleBatch(List batch) {
        return;
    }

    private void requestConfig(String exhaustion) throws AdRequestException {
        // The device id from the last applied config goes into each request.
        ConfigRequest request = new ConfigRequest(appId, VersionConstants.getLevel(), VersionConstants.getLabel(), config.getDeviceId(), exhaustion);
        AdConfigResponse newConfig = loader.loadAdFromResponse(request);
        applyConfig(newConfig);
    }

    @Override
    protected final void processBatch(List batch) throws JobException {
        logger.info("Running Updating config job.");

        try {
            // An empty batch does nothing.
            if (batch.size() == 0) {
                return;
            }

            ValueHolder holder = (ValueHolder) batch.get(0);

            // A holder with a value, as built by ConfigResultHandler, is applied without a loader
            // call.
            if (holder.getValue() != null) {
                applyConfig(holder.getValue());
                return;
            }

            requestConfig("2");

        } catch (ResultException exc) {
            logger.error("<UpdateConfigRunner><1>, Invalid response: ", exc);
            try {
                requestConfig("0");
            } catch (AdRequestException e) {
                logger.error("<UpdateConfigRunner><2>, ServiceDAOException: " + exc.getMessage(), exc);
                throw new JobException("Failed to get config from other docaLl 0");
            }
        } catch (AdRequestException exc) {
            logger.error("<UpdateConfigRunner><2>, ServiceDAOException: " + exc.getMessage(), exc);
            try {
                requestConfig("0");
            } catch (AdRequestException e) {
                logger.error("<UpdateConfigRunner><2>, ServiceDAOException: " + exc.getMessage(), exc);
                throw new JobException("Failed to get config from docaLl 0");
            }
        } catch (Throwable t) {
            throw new JobException("<UpdateConfigRunner><4>, ", t);
        }
    }

}
