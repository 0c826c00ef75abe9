package do_.do_.do_;

import com.google.gson.JsonParser;

/** JSON text to the tree. */
public class Goenitz {
    public SaishuKusanagi a(String json) {
        return SaishuKusanagi.of(JsonParser.parseString(json));
    }
}
