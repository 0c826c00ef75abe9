package for_;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** A source that unzips the gzip source it wraps. */
public class IoriYagami extends GZIPInputStream {
    public IoriYagami(InputStream source) throws IOException {
        super(source);
    }
}
