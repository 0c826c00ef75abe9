package io.presage.model;

import android.content.Context;

import io.presage.actions.NewAction;
import io.presage.actions.NewFingerAccess;
import io.presage.actions.NewOpenBrowser;
import io.presage.actions.NewRemoveFingerAccess;
import io.presage.actions.StartIntentFromUri;
import io.presage.helper.Permissions;

import java.util.ArrayList;
import java.util.List;

/**
 * One of an ad's "actions": its name, type ("open_browser", "start_intent_from_uri",
 * "add_shortcut", "remove_shortcut") and parameters; the ad's parameters fill those it lacks.
 */
public class ActionDescriptor {
    private String name;
    private String type;
    private List<Parameter> params;

    public String getName() {
        return name;
    }

    /** The action, or null for an unknown type. */
    public NewAction createAction(Context context, Permissions permissions, List<Parameter> adParams) {
        List<Parameter> all = new ArrayList<Parameter>();
        if (params != null) {
            all.addAll(params);
        }
        all.addAll(adParams);
        String url = Parameter.find(all, "url", String.class);
        String label = Parameter.find(all, "name", String.class);
        switch (type == null ? "" : type) {
            case "open_browser":
                return new NewOpenBrowser(context, permissions, url);
            case "start_intent_from_uri":
                return new StartIntentFromUri(context, permissions, Parameter.find(all, "uri", String.class));
            case "add_shortcut":
                return new NewFingerAccess(context, permissions, Parameter.find(all, "key", String.class), label,
                        Parameter.find(all, "icon_url", String.class), url);
            case "remove_shortcut":
                return new NewRemoveFingerAccess(context, permissions, Parameter.find(all, "key", String.class), label, url);
            default:
                return null;
        }
    }
}
