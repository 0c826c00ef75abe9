package if_;

import java.util.ArrayList;
import java.util.List;

/** HTTP headers: names and values in order; a name may repeat. */
public class ShingoYabuki {
    final List<String> names;
    final List<String> values;

    ShingoYabuki(KyoKusanagi builder) {
        names = new ArrayList<String>(builder.names);
        values = new ArrayList<String>(builder.values);
    }

    /** The same headers under another type. */
    protected ShingoYabuki(ShingoYabuki headers) {
        names = headers.names;
        values = headers.values;
    }

    /** The first value of name (case ignored), or null. */
    public String a(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return values.get(i);
            }
        }
        return null;
    }

    /** A builder that starts with these headers. */
    public KyoKusanagi c() {
        KyoKusanagi builder = new KyoKusanagi();
        builder.names.addAll(names);
        builder.values.addAll(values);
        return builder;
    }

    /** Each header as a "name: value" line. */
    public List<String> toLines() {
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < names.size(); i++) {
            lines.add(names.get(i) + ": " + values.get(i));
        }
        return lines;
    }

    public static class KyoKusanagi {
        final List<String> names = new ArrayList<String>();
        final List<String> values = new ArrayList<String>();

        public KyoKusanagi a(String name, String value) {
            names.add(name);
            values.add(value);
            return this;
        }

        /** Adds a "name: value" line. */
        public KyoKusanagi a(String line) {
            int colon = line.indexOf(':');
            return colon <= 0 ? this : a(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }

        /** Removes every header of that name. */
        public KyoKusanagi b(String name) {
            for (int i = names.size() - 1; i >= 0; i--) {
                if (names.get(i).equalsIgnoreCase(name)) {
                    names.remove(i);
                    values.remove(i);
                }
            }
            return this;
        }

        public ShingoYabuki a() {
            return new ShingoYabuki(this);
        }
    }
}
