// Stand-in for the SDK's renamed copy of OkHttp's ResponseBody (okhttp3.hyprmx): the body of a
// Response, already read, as a stream or as UTF-8 text.
package okhttp3.hyprmx;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ResponseBody {
    private final byte[] bytes;

    ResponseBody(byte[] bytes) {
        this.bytes = bytes;
    }

    public InputStream byteStream() {
        return new ByteArrayInputStream(bytes);
    }

    public byte[] bytes() {
        return bytes.clone();
    }

    public String string() throws IOException {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The body was read whole when the response came, so the connection is already let go. */
    public void close() {
    }
}
