package io.presage.formats;

import android.content.Context;

import io.presage.ads.Ad;
import io.presage.params.Params;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class ActionsFormat extends BaseFormat {
    public ActionsFormat(Context context, String name, String type, Ad ad, Params params) {
        super(context, name, type, ad, params);
        setListener(ad);
    }

    @Override
    public void execute() {
        // Tracked as shown before any action event is sent.
        ad.track("shown");
        ArrayList<String> actions = asList(getParameter("actions"));

        if (actions != null) {
            Iterator iterator = actions.iterator();
            while (iterator.hasNext()) {
                getListener().onEvent((String) iterator.next());
            }
        }
        // "close" is always sent last, even with no actions parameter.
        getListener().onEvent("close");
    }

    /** Params hold the server's JSON values: the actions come as a JSONArray of names. */
    private static ArrayList<String> asList(Object value) {
        if (!(value instanceof JSONArray)) {
            return (ArrayList<String>) value;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < ((JSONArray) value).length(); i++) {
            names.add(((JSONArray) value).optString(i));
        }
        return names;
    }

    @Override
    public void dismiss() {
    }
}
