package do_.do_.do_;

import com.google.gson.JsonElement;

/** A JSON value of the SDK's JSON tree (over gson). */
public class SaishuKusanagi {
    final JsonElement element;

    SaishuKusanagi(JsonElement element) {
        this.element = element;
    }

    static SaishuKusanagi of(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            return new Vice(element.getAsJsonObject());
        }
        if (element.isJsonArray()) {
            return new BrianBattler(element.getAsJsonArray());
        }
        return new SaishuKusanagi(element);
    }

    /** This value as an object; throws IllegalStateException for another kind. */
    public Vice l() {
        return new Vice(element.getAsJsonObject());
    }

    /** This value as a string. */
    public String c() {
        return element.getAsString();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
