/*
 * Does the work of one AdLoadAttempt on a pool thread. It looks up the type's provider in the
 * cache, takes the first target id and passes it, with the remaining ids, to
 * AdRequester.loadWithFallback. Every path that finishes sets attempt.result, including a thrown
 * error and an empty id list, both of which give a FailedAdResult.
 */
package welrenex;

import java.util.List;
import java.util.Map;

final class AdLoadAttemptRunnable implements Runnable {
    private Map params;
    private Cache2 cache;
    private AdConfig2 adConfig;
    private AdLoadAttempt attempt;

    AdLoadAttemptRunnable(AdLoadAttempt adLoadAttempt, Cache2 cache, AdConfig2 adConfig, Map map) {
        this.cache = cache;
        this.adConfig = adConfig;
        params = map;
        attempt = adLoadAttempt;
    }

    @Override
    public final void run() {
        try {
            Integer targetId;
            ProviderSource adProviderFactory = (ProviderSource) cache.get(adConfig);
            AdProvider adProvider = adProviderFactory.getProvider();
            List<Integer> targetIds = adConfig.getTargetIds();
            if (targetIds.size() > 0) {
                // Removes the first id from the list that getTargetIds returned, so the fallback
                // sees only the ids after it.
                targetId = targetIds.remove(0);
                attempt.result = AdRequester.loadWithFallback(adProvider, targetId, adConfig, targetIds, params);
                AdLoadAttempt.logger.info("ConcurrentAdLoad loaded ad 2 " + String.valueOf(attempt.result));
                return;
            }
            attempt.result = new FailedAdResult();
        } catch (Throwable e) {
            AdLoadAttempt.logger.error("ERROR", e);
            attempt.result = new FailedAdResult();
        }
    }
}
