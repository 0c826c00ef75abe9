package io.presage.model;

import io.presage.params.ParameterList;
import io.presage.params.Params;

import org.json.JSONArray;

/** An action's parameters (Params). */
public class ActionParams extends ParameterList {
    public ActionParams() {
        super(new JSONArray());
    }

    public ActionParams(Params params) {
        super(params);
    }

    public String getString(String key) {
        return getString2(key);
    }
}
