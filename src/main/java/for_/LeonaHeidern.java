package for_;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Makes sinks and sources. */
public class LeonaHeidern {
    public static ChinGentsai a(OutputStream sink) {
        return new ChinGentsai(sink);
    }

    public static InputStream a(InputStream source) {
        return new BufferedInputStream(source);
    }

    public static OutputStream b(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }
}
