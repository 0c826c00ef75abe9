package if_.do_.for_;

import if_.ShingoYabuki;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A response body: its headers and the source to read it from. */
public class LuckyGlauber {
    private final ShingoYabuki headers;
    private final InputStream source;

    public LuckyGlauber(ShingoYabuki headers, InputStream source) {
        this.headers = headers;
        this.source = source;
    }

    public InputStream d() {
        return source;
    }

    /** Reads the whole body as UTF-8 text. */
    public String string() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = source.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
