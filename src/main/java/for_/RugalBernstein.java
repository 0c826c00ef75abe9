package for_;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/** A sink that gzips what is written into the sink it wraps. */
public class RugalBernstein extends GZIPOutputStream {
    public RugalBernstein(OutputStream sink) throws IOException {
        super(sink);
    }
}
