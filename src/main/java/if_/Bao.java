package if_;

import for_.ChinGentsai;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A request body. */
public abstract class Bao {
    public abstract Chris a();

    /** The length in bytes, -1 when unknown. */
    public abstract long b();

    public abstract void a(ChinGentsai sink) throws IOException;

    public static Bao a(final Chris type, String content) {
        final byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        return new Bao() {
            @Override
            public Chris a() {
                return type;
            }

            @Override
            public long b() {
                return bytes.length;
            }

            @Override
            public void a(ChinGentsai sink) throws IOException {
                sink.write(bytes);
            }
        };
    }
}
