package io.presage.params;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordered list of name/value parameters backed by a JSON array.
 */
public class Params {
    /**
     * Each entry is an object with "name" and "value" keys. Names may repeat, and get() returns
     * the first match.
     */
    protected JSONArray entries;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), so it never throws CloneNotSupportedException.
        return copy();
    }

    public Params() {
        entries = new JSONArray();
    }

    public Params(JSONArray array) {
        entries = array;
    }

    /**
     * Returns a new list with all entries of the given array, followed by the entries of this list
     * whose name does not appear in the given array.
     */
    public Params merge(JSONArray array2) {
        // All of array2 comes first, then this list's entries whose names are not in array2, so
        // array2 wins in get(). Example: this [a=1, b=2] merged with [b=9] gives [b=9, a=1].
        JSONArray array = new JSONArray();
        int j, length = array2.length();
        for (j = 0; j < length; j++) {
            try {
                // A non-object element is logged and dropped.
                array.put(array2.getJSONObject(j));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        length = entries.length();
        for (int i = 0; i < length; i++) {
            boolean found = false;
            JSONObject item = null;
            try {
                item = entries.getJSONObject(i);
                int length2 = array2.length();
                for (j = 0; j < length2; j++) {
                    // If either side lacks "name", the exception leaves found false, and the item
                    // is still kept below.
                    if (array2.getJSONObject(j).getString("name").equals(item.getString("name"))) {
                        found = true;
                        break;
                    }
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            // item is null only when entry i was not an object. Such entries are dropped.
            if (!found && item != null) {
                array.put(item);
            }
        }
        return new Params(array);
    }

    public Params merge(Params ipr) {
        // Merges ipr's entries after copy(), which drops any non-object elements.
        ipr = ipr.copy();
        return merge(ipr.entries);
    }

    /**
     * Builds a new array holding the same entry objects. Non-object elements are logged and
     * skipped.
     */
    public Params copy() {
        JSONArray array = new JSONArray();
        int length = entries.length();
        for (int i = 0; i < length; i++) {
            try {
                array.put(entries.getJSONObject(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new Params(array);
    }

    public void add(String key, Object value) {
        JSONObject item = new JSONObject();
        try {
            item.put("name", key);
            item.put("value", value);
        } catch (JSONException e) {
            // On failure nothing is added to the list.
            e.printStackTrace();
            return;
        }
        entries.put(item);
    }

    /**
     * Returns the value of the first entry with this name, or null if there is none. Entries that
     * fail to read are logged and skipped, so a later entry with the same name can still match.
     */
    public Object get(String key) {
        JSONObject item;
        int length = entries.length();
        for (int i = 0; i < length; i++) {
            try {
                item = entries.getJSONObject(i);
                if (item.getString("name").equals(key)) {
                    return item.get("value");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getString2(String key) {
        Object value = get(key);
        // null stays null, and non-strings go through String.valueOf, so 5 becomes "5".
        return value != null ? !(value instanceof String) ? String.valueOf(value) : (String) value : null;
    }
}
