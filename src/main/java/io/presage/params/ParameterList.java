package io.presage.params;

import org.json.JSONArray;

/** Another name of Params. */
public class ParameterList extends Params {
    public ParameterList(JSONArray array) {
        super(array);
    }

    /** The same entries as params. */
    public ParameterList(Params params) {
        super(params.entries);
    }
}
