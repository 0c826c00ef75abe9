package com.safedk.android.analytics.events;

import com.safedk.android.analytics.StatsCollector;
import com.safedk.android.analytics.brandsafety.creatives.infos.Creative;
import com.safedk.android.analytics.events.base.StatsEvent;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/** One report of an ad on screen (a banner): what was seen of it and done with it. */
public class BrandSafetyEvent extends StatsEvent {
    private static final long serialVersionUID = 0L;
    private static final AtomicLong reports = new AtomicLong();

    private final long report = reports.incrementAndGet();
    private final String capturedAddress;
    private final String adType;
    private final boolean impressed;
    private final String previousActivity;
    private final String creativeId;
    private final String adId;
    private final boolean closed;
    private final int impressionCount;
    private final boolean visible;
    private final boolean touched;
    private final boolean clickReported;
    private final String position;

    /** The two ints and the long have no use yet: AdTracker gives 0. */
    public BrandSafetyEvent(String sdk, String capturedAddress, String adType, int unusedInt, boolean impressed,
                            String previousActivity, Creative creative, boolean closed, int impressionCount,
                            int unusedInt2, long unusedLong, boolean visible, boolean touched, boolean clickReported,
                            String position) {
        super(sdk, StatsCollector.EventType.BrandSafety);
        this.capturedAddress = capturedAddress;
        this.adType = adType;
        this.impressed = impressed;
        this.previousActivity = previousActivity;
        this.creativeId = creative == null ? null : creative.getCreativeId();
        this.adId = creative == null ? null : creative.getAdId();
        this.closed = closed;
        this.impressionCount = impressionCount;
        this.visible = visible;
        this.touched = touched;
        this.clickReported = clickReported;
        this.position = position;
    }

    @Override
    public StatsCollector.EventType getEventType() {
        return StatsCollector.EventType.BrandSafety;
    }

    /** Each report stands alone. */
    @Override
    public String getKey() {
        return getEventType() + separator + adType + separator + report;
    }

    @Override
    public void merge(StatsEvent s) {
    }

    @Override
    public JSONObject toJson() {
        JSONObject j = super.toJson();
        try {
            j.put("capturedAddress", capturedAddress).put("adType", adType).put("impressed", impressed)
                    .put("previousActivity", previousActivity).put("creativeId", creativeId).put("adId", adId)
                    .put("closed", closed).put("impressionCount", impressionCount).put("visible", visible)
                    .put("touched", touched).put("clickReported", clickReported).put("position", position)
                    .put("isBackground", isBackground);
        } catch (JSONException e) {
            Logger.e("BrandSafetyEvent", "Failed to create JSON for event", e);
        }
        return j;
    }
}
