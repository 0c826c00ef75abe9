package for_;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A buffered sink: it is itself a sink, and writes whole sources into the one it wraps. */
public class ChinGentsai extends BufferedOutputStream {
    public ChinGentsai(OutputStream sink) {
        super(sink);
    }

    /** Writes all of source; returns the number of bytes. */
    public long a(InputStream source) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = source.read(buffer)) != -1; total += n) {
            write(buffer, 0, n);
        }
        return total;
    }
}
