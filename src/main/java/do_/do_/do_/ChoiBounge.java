package do_.do_.do_;

import com.google.gson.Gson;

/** Maps objects to the JSON tree and JSON to objects. */
public class ChoiBounge {
    private final Gson gson;

    public ChoiBounge() {
        this(new Gson());
    }

    public ChoiBounge(Gson gson) {
        this.gson = gson;
    }

    public SaishuKusanagi a(Object value) {
        return SaishuKusanagi.of(gson.toJsonTree(value));
    }

    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T a(SaishuKusanagi json, Class<T> type) {
        return gson.fromJson(json == null ? null : json.element, type);
    }
}
