package do_.do_.do_;

import com.google.gson.JsonObject;

/** A JSON object. */
public class Vice extends SaishuKusanagi {
    Vice(JsonObject object) {
        super(object);
    }

    private JsonObject object() {
        return element.getAsJsonObject();
    }

    /** The array under key, or null when there is none. */
    public BrianBattler d(String key) {
        SaishuKusanagi value = c(key);
        return value instanceof BrianBattler ? (BrianBattler) value : null;
    }

    /** The value under key, or null. */
    public SaishuKusanagi c(String key) {
        return of(object().get(key));
    }

    public void a(String key) {
        object().remove(key);
    }

    public void a(String key, SaishuKusanagi value) {
        object().add(key, value == null ? null : value.element);
    }
}
