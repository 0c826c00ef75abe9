package io.presage.actions;

import android.content.Context;
import android.content.Intent;

import io.presage.ads.GoroDaimon;
import io.presage.container.Container;
import io.presage.core.ChoiBounge;
import io.presage.core.RequestContext;
import io.presage.core.SdkCore;
import io.presage.core.Session;
import io.presage.data.EventParams;
import io.presage.model.ActionParams;
import io.presage.params.ParameterList;
import io.presage.params.Params;

/**
 * Makes the legacy actions from their type: "intent" (the home screen), "open_browser",
 * "pending_install", "send_ad_event" and "manage_presage"; null for another type.
 */
public class ActionFactory {
    private static final ActionFactory instance = new ActionFactory();

    public static ActionFactory getInstance() {
        return instance;
    }

    public BaseAction create(Context context, Container container, String name, String type, Params params) {
        return build(context, container, name, type, new ActionParams(params));
    }

    public Action create(Context context, SdkCore core, String name, String type, ParameterList params) {
        return build(context, core, name, type, new ActionParams(params));
    }

    public EventAction createAction(Context context, RequestContext requestContext, String name, String type, EventParams params) {
        return build(context, requestContext, name, type, params);
    }

    private BaseAction build(Context context, Session session, String name, String type, ActionParams params) {
        switch (type) {
            case "intent":
                return new Home(context, session, name, type, params);
            case "open_browser":
                return new OpenBrowser(context, session, name, type, params);
            case "pending_install":
                return new PendingInstall(context, session, name, type, params);
            case "send_ad_event":
                return new SendAdEvent(context, session, name, type, params);
            case "manage_presage":
                return new HeavyD(context, (ChoiBounge) session, name, type, new GoroDaimon(params));
            default:
                return null;
        }
    }

    /** Goes to the home screen. */
    static class Home extends BaseAction {
        Home(Context context, Session session, String name, String type, ActionParams params) {
            super(context, session, name, type, params);
        }

        @Override
        public String perform() {
            return null;
        }

        @Override
        public void onFinished(String result) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            notifyFinished();
        }
    }
}
