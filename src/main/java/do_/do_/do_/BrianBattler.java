package do_.do_.do_;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A JSON array. */
public class BrianBattler extends SaishuKusanagi implements Iterable<SaishuKusanagi> {
    BrianBattler(JsonArray array) {
        super(array);
    }

    public int a() {
        return element.getAsJsonArray().size();
    }

    public SaishuKusanagi a(int index) {
        return of(element.getAsJsonArray().get(index));
    }

    @Override
    public Iterator<SaishuKusanagi> iterator() {
        List<SaishuKusanagi> values = new ArrayList<SaishuKusanagi>();
        for (int i = 0; i < a(); i++) {
            values.add(a(i));
        }
        return values.iterator();
    }
}
