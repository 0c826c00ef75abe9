/*
 * Holds a list of cached ad entries read from a response body and preloads their assets. The
 * constructor turns the body's "cache" array into CacheEntry records (assets, advert id, campaign
 * id). preloadAds then walks that list with a CampaignManager: it imports each campaign found
 * under an existing namespace or downloads its files, and waits on a latch sized to the list
 * before reporting success or failure. findAssets and getCampaignIds only read the list, and each
 * of the three methods treats a null list, left by a failed parse, as holding nothing.
 */
package io.presage.parser;

import android.content.Context;

import do_.do_.do_.BrianBattler;
import do_.do_.do_.Goenitz;
import do_.do_.do_.Vice;

import io.presage.actions.ActionFactory;
import io.presage.actions.EventAction;
import io.presage.core.AssetDownloader;
import io.presage.core.SdkContext;
import io.presage.data.EventParams;
import io.presage.utils.CampaignManager;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class AdCache
{
    /**
     * Null when the body could not be parsed in the constructor, otherwise a list that may be
     * empty; preloadAds, findAssets and getCampaignIds all check for null first.
     */
    private ArrayList<CacheEntry> ads;

    /**
     * Reports the outcome of preloadAds: onLoaded when at least one entry's campaign verifies
     * after the wait, onFailed otherwise. It is invoked on the thread that called preloadAds.
     */
    public static interface PreloadCallback
    {
        void onLoaded();

        void onFailed();
    }

    /**
     * Record of one element of the cache array, set once in the constructor and read through
     * getters; getCampaignIds reads campaignId directly.
     */
    public static class CacheEntry
    {
        private BrianBattler assets;
        private String advertId;
        private String campaignId;

        public CacheEntry(BrianBattler assets, String advertId, String campaignId)
        {
            this.assets = assets;
            this.advertId = advertId;
            this.campaignId = campaignId;
        }

        public BrianBattler getAssets()
        {
            return assets;
        }

        public String getAdvertId()
        {
            return advertId;
        }

        public String getCampaignId()
        {
            return campaignId;
        }
    }

    /**
     * If the initial parse or the cast to Vice throws, the stack trace is printed and the
     * constructor returns before ads is created, leaving it null.
     */
    public AdCache(String body)
    {
        Vice doValue = null;
        try
        {
            doValue = (Vice) new Goenitz().a(body);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        // Created only after a successful parse, so a null list marks a bad body and an empty list
        // marks a body with no usable cache entries.
        ads = new ArrayList<CacheEntry>();

        BrianBattler cacheValues = doValue.d("cache");
        // A body without a cache value leaves ads empty rather than null.
        if (cacheValues != null)
        {
            for (int i = 0; i < cacheValues.a(); ++i)
            {
                // Each element is read inside its own try, so a malformed element is skipped and
                // the rest are still added. For example, with three elements where reading the
                // second throws, ads ends up holding two entries.
                try
                {
                    BrianBattler assetValues = cacheValues.a(i).l()
                            .d("assets");
                    String advertId = cacheValues.a(i).l()
                            .c("advert_id").c();
                    String campaignId = cacheValues.a(i).l()
                            .c("campaign_id").c();
                    ads.add(new CacheEntry(assetValues, advertId, campaignId));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    // Blocks until every entry has been imported, downloaded or has failed
    public void preloadAds(final Context context, final String host, final PreloadCallback callback)
    {
        // A null list means the body failed to parse, so the callback gets onFailed without any
        // download work.
        if (ads != null)
        {
            // The downloader is a shared singleton, so its request context is refreshed from
            // SdkContext before any batch is queued.
            AssetDownloader.getInstance()
                    .setRequestContext(
                        SdkContext
                            .getInstance()
                            .getRequestContext()
                    );

            final CampaignManager helper = new CampaignManager(context, host);
            // One count per entry. Each branch below must count down exactly once for its entry,
            // either immediately or from a download callback, or the await further down never
            // returns. An empty list gives a count of zero, so the await passes at once and leads
            // to onFailed.
            final CountDownLatch latch = new CountDownLatch(ads.size());
            for (final CacheEntry entry : ads)
            {
                // Work is done only for entries that have assets, a non-empty advert id, and a
                // campaign that does not yet verify against the parent directories of its assets;
                // any other entry counts down at once.
                if (entry.getAssets() != null && !entry.getAdvertId().isEmpty() &&
                        !helper.verifyCampaign(entry.getCampaignId(), helper.getParentDirectories(entry.getAssets())))
                {
                    // A non-null namespace means the campaign is already present under that
                    // namespace and is imported instead of downloaded.
                    final String namespace = helper.findNamespaceOf(entry.getCampaignId());
                    if (namespace == null)
                    {
                        AssetDownloader.FileEntry[] files = helper.buildFileEntries(entry.getAssets(), entry.getCampaignId(), entry.getAdvertId(), true);
                        // downloadAll reports through this listener, so the count for this entry
                        // drops only when the batch fails or finishes.
                        AssetDownloader.getInstance().downloadAll(files, new AssetDownloader.BatchListener()
                        {
                            @Override
                            public void onBatchStart()
                            {
                            }

                            @Override
                            public void onBatchFailed()
                            {
                                // On failure the campaign id with the lock suffix appended is
                                // deleted before counting down, and no loaded event is sent.
                                helper.deleteCampaign(entry.getCampaignId() + CampaignManager.lockSuffix);
                                latch.countDown();
                            }

                            @Override
                            public void onBatchFinished()
                            {
                                // Unlocks before counting down, so by the time await returns the
                                // campaign is in the state that the final verifyCampaign pass
                                // reads.
                                helper.unlockCampaign(entry.getCampaignId());
                                latch.countDown();

                                // The loaded event is built after the count down, so it can still
                                // be running when preloadAds returns. It carries the campaign id
                                // through setMethod and the advert id through setUrl.
                                EventParams params = new EventParams();
                                params.add("type", "loaded");


                                EventAction action =
                                    ActionFactory.getInstance().createAction(
                                        context,
                                        SdkContext
                                            .getInstance()
                                            .getRequestContext(),
                                        "send_event",
                                        "send_ad_event",
                                        params
                                    );
                                action.setMethod(entry.getCampaignId());
                                action.setUrl(entry.getAdvertId());
                                action.setHost(host);
                                action.execute();
                            }
                        });
                    }
                    else
                    {
                        // Imports synchronously and counts down right away, then sends the same
                        // loaded event as a finished download.
                        helper.importCampaign(entry.getCampaignId(), namespace);
                        latch.countDown();

                        EventParams params = new EventParams();
                        params.add("type", "loaded");


                        EventAction action =
                            ActionFactory.getInstance().createAction(
                                context,
                                SdkContext
                                    .getInstance()
                                    .getRequestContext(),
                                "send_event",
                                "send_ad_event",
                                params
                            );
                        action.setMethod(entry.getCampaignId());
                        action.setUrl(entry.getAdvertId());
                        action.setHost(host);
                        action.execute();
                    }
                }
                else
                {
                    latch.countDown();
                }
            }

            try
            {
                latch.await();

                // The first entry whose campaign verifies yields a single onLoaded and ends the
                // method. For example, with three entries where only the third verified, the loop
                // reaches it and reports onLoaded once. If none verifies, including entries that
                // were skipped or whose download failed, onFailed is called.
                for (CacheEntry entry : ads)
                {
                    if (helper.verifyCampaign(entry.getCampaignId(), helper.getParentDirectories(entry.getAssets())))
                    {
                        if (callback != null)
                        {
                            callback.onLoaded();
                        }
                        return;
                    }
                }

                if (callback != null)
                {
                    callback.onFailed();
                }
            }
            catch (InterruptedException e)
            {
                // If the wait is interrupted, only the stack trace is printed and neither callback
                // is called.
                e.printStackTrace();
            }
        }
        else if (callback != null)
        {
            callback.onFailed();
        }
    }

    /**
     * Linear search returning the assets of the first entry whose campaign id equals campaignId;
     * returns null when nothing matches or the list is null.
     */
    public BrianBattler findAssets(String campaignId)
    {
        if (ads != null)
        {
            for (final CacheEntry entry : ads)
            {
                if (entry.getCampaignId().equals(campaignId))
                {
                    return entry.getAssets();
                }
            }
        }

        return null;
    }

    public ArrayList<String> getCampaignIds()
    {
        ArrayList<String> ids = new ArrayList<String>();
        if (ads == null)
        {
            return ids;
        }
        // Keeps the first occurrence of each campaign id in list order, so entries c1, c2, c1 give
        // [c1, c2]. The contains check makes this quadratic in the number of entries.
        for (CacheEntry entry : ads)
        {
            if (!ids.contains(entry.campaignId))
            {
                ids.add(entry.campaignId);
            }
        }
        return ids;
    }

}
