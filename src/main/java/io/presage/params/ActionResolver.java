package io.presage.params;

import android.content.Context;

import io.presage.actions.Action;
import io.presage.actions.ActionFactory;
import io.presage.actions.BaseAction;
import io.presage.container.Container;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionResolver {
    private ActionFactory actionFactory;
    protected Params params;
    protected JSONArray actions;
    protected Context context;
    protected Container container;

    public ActionResolver(Context context, Container container, JSONArray actions, Params params) {
        this.actions = actions;
        this.params = params;
        this.context = context;
        this.container = container;
    }

    public ActionFactory getActionFactory() {
        // The factory is fetched on first use and kept for later calls.
        if (actionFactory == null) {
            actionFactory = ActionFactory.getInstance();
        }
        return actionFactory;
    }

    /**
     * "home" always gives an intent action with empty params. Any other name uses the first
     * matching entry, with its params merged over this resolver's params. Returns null when
     * nothing matches.
     */
    public Action resolve(String name) {
        BaseAction result;
        JSONObject action;
        int length;
        if (name.equals("home")) {
            result = getActionFactory().create(context, container, "home", "intent", new Params(new JSONArray()));
        } else {
            result = null;
            length = actions.length();
            for (int i = 0; i < length; i++) {

                try {
                    action = actions.getJSONObject(i);
                    if (action.getString("name").equals(name)) {
                        // These casts throw ClassCastException rather than JSONException when a
                        // field has another JSON type.
                        result = getActionFactory().create(context, container, (String) action.get("name"), (String) action
                                .get("type"), params.merge((JSONArray) action.get("params")));
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
