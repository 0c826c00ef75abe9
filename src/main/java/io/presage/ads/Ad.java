package io.presage.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.actions.Action;
import io.presage.actions.ActionFactory;
import io.presage.actions.EventAction;
import io.presage.activities.handlers.LegacyActivityHandler;
import io.presage.container.Container;
import io.presage.core.RequestContext;
import io.presage.data.EventParams;
import io.presage.formats.ActionsFormat;
import io.presage.formats.LaunchFormat;
import io.presage.formats.LegacyFormat;
import io.presage.params.ActionResolver;
import io.presage.params.Params;
import io.presage.utils.AdEvent;
import io.presage.utils.AdEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A legacy ad (one element of the server's "ad" array whose format is "actions" or "launch"): its
 * format runs it, and each of its events is tracked and runs the ad's action of that name;
 * "close" ends it.
 */
public class Ad implements LegacyFormat.EventListener {
    private static final Map<String, Ad> shown = new HashMap<String, Ad>();

    private final Context context;
    private final RequestContext requestContext;
    private final JSONObject json;
    private final AdEventListener listener;
    private LegacyFormat format;

    public Ad(Context context, RequestContext requestContext, JSONObject json, AdEventListener listener) {
        this.context = context;
        this.requestContext = requestContext;
        this.json = json;
        this.listener = listener;
    }

    public String getAdvertId() {
        return json.optString("id");
    }

    /**
     * Runs the ad's format ("actions" or "launch", from format.type) on the main looper after this
     * returns, as a new ad's screen shows; "open" is told first.
     */
    public void start() {
        Params params = new Params(json.optJSONArray("params") == null ? new JSONArray() : json.optJSONArray("params"));
        String type = json.optJSONObject("format").optString("type");
        String name = json.optJSONObject("format").optString("name");
        format = "launch".equals(type) ? new LaunchFormat(context, name, type, this, params)
                : new ActionsFormat(context, name, type, this, params);
        synchronized (shown) {
            shown.put(getAdvertId(), this);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onResult(new AdEvent("open"));
            format.execute();
        });
    }

    /**
     * The launched screen of the ad with this id, told to PresageActivity's legacy handler; returns
     * the ad's LaunchFormat, or null.
     */
    public static LaunchFormat attachActivity(String advertId, LegacyActivityHandler handler) {
        Ad ad;
        synchronized (shown) {
            ad = shown.get(advertId);
        }
        if (ad != null && ad.format instanceof LaunchFormat) {
            ((LaunchFormat) ad.format).setActivityHandler(handler);
            return (LaunchFormat) ad.format;
        }
        return null;
    }

    @Override
    public void onEvent(String eventName) {
        track(eventName);
        Action action = new ActionResolver(context, (Container) requestContext,
                json.optJSONArray("actions") == null ? new JSONArray() : json.optJSONArray("actions"),
                new Params()).resolve(eventName);
        if (action != null) {
            action.setAdInfo(advertiserId(), json.optString("campaign_id"), getAdvertId(), json.optString("ad_unit_id"));
            action.execute();
        }
        if ("close".equals(eventName)) {
            format.close();
            synchronized (shown) {
                shown.remove(getAdvertId());
            }
            listener.onResult(new AdEvent("close"));
        }
    }

    public void track(String event) {
        EventParams params = new EventParams();
        params.add("type", event);
        EventAction action = ActionFactory.getInstance().createAction(context, requestContext, "send_event",
                "send_ad_event", params);
        action.request(advertiserId(), json.optString("campaign_id"), getAdvertId(), json.optString("ad_unit_id"));
        action.execute();
    }

    private String advertiserId() {
        JSONObject advertiser = json.optJSONObject("advertiser");
        return advertiser == null ? null : advertiser.optString("id");
    }
}
