package io.presage.ads;

import android.content.Context;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.presage.Presage;
import io.presage.actions.ActionFactory;
import io.presage.actions.EventAction;
import io.presage.core.SdkContext;
import io.presage.data.EventParams;
import io.presage.formats.NewFormatDescriptor;
import io.presage.model.ActionDescriptor;
import io.presage.model.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * A new-style ad as the server sends it (one element of the "ad" array): id, name, advertiser,
 * campaign and ad unit, its format, parameters, actions, the events that finish it and the
 * client tracker's URL pattern. Its events are sent to the "track" endpoint.
 */
public class NewAd {
    private static final Gson gson = new Gson();

    private String id;
    private String name;
    private Advertiser advertiser;
    @SerializedName("campaign_id")
    private String campaignId;
    @SerializedName("ad_unit_id")
    private String adUnitId;
    private NewFormatDescriptor format;
    private List<Parameter> params;
    private List<ActionDescriptor> actions;
    private List<String> finish;
    @SerializedName("client_tracker_pattern")
    private String clientTrackerPattern;

    private transient Context context;
    private transient NewAdController controller;
    private transient VideoCompletionCallback videoCompletionCallback;

    public static NewAd fromJsonString(String json) {
        return gson.fromJson(json, NewAd.class);
    }

    public String toJsonString() {
        return gson.toJson(this);
    }

    /** This ad, its events sent with context. */
    public NewAd withContext(Context context) {
        this.context = context;
        return this;
    }

    /** The controller that shows the ad; its events may finish or reward it. */
    void setController(NewAdController controller) {
        this.controller = controller;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Advertiser getAdvertiser() {
        return advertiser;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public NewFormatDescriptor getFormatDescriptor() {
        return format;
    }

    public List<Parameter> getParameters() {
        return params == null ? new ArrayList<Parameter>() : params;
    }

    /** The ad's own value of the parameter, else its format's. */
    public <T> T getOverridedParameterValue(String name, Class<T> type) {
        T value = Parameter.find(params, name, type);
        return value != null || format == null ? value : format.getParameterValue(name, type);
    }

    public ActionDescriptor getActionDescriptor(String name) {
        if (actions != null) {
            for (ActionDescriptor action : actions) {
                if (name.equals(action.getName())) {
                    return action;
                }
            }
        }
        return null;
    }

    public String getClientTrackerPattern() {
        return clientTrackerPattern;
    }

    public void setVideoCompletionCallback(VideoCompletionCallback callback) {
        this.videoCompletionCallback = callback;
    }

    public String getVideoUrl() {
        return videoCompletionCallback == null ? null : videoCompletionCallback.getVideoUrl();
    }

    public void onFormatError(String type, String message) {
        track("error", null, type, message);
    }

    /** Tracks the event; "reward" rewards the user, and an event of "finish" closes the ad. */
    public void onFormatEvent(String event) {
        track(event, null, null, null);
        if (controller != null && "reward".equals(event)) {
            controller.rewardAd();
        }
        if (controller != null && finish != null && finish.contains(event)) {
            controller.hideAd();
        }
    }

    public void onPageFinished(WebView webView, String url, int pageId, String pattern, String trackerUrl) {
        track("page_finished", String.valueOf(pageId), null, null);
    }

    private void track(String type, String completion, String errorType, String errorMessage) {
        Context context = this.context != null ? this.context : Presage.getInstance().getContext();
        if (context == null || SdkContext.getInstance().getRequestContext() == null) {
            return;
        }
        EventParams params = new EventParams();
        params.add("type", type);
        EventAction action = ActionFactory.getInstance().createAction(context,
                SdkContext.getInstance().getRequestContext(), "send_event", "send_ad_event", params);
        action.request(advertiser == null ? null : advertiser.getId(), campaignId, id, adUnitId);
        if (completion != null) {
            action.setType(completion);
        }
        if (errorType != null) {
            action.setValue(errorType, errorMessage);
        }
        action.execute();
    }

    public static class Advertiser {
        private String id;

        public String getId() {
            return id;
        }
    }

    /** Gives the URL of the video that the ad plays. */
    public interface VideoCompletionCallback {
        String getVideoUrl();
    }
}
