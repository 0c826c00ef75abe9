package if_;

import if_.do_.for_.LuckyGlauber;

import java.io.Closeable;
import java.io.IOException;

/** An HTTP response: status code, headers and body. */
public class JhunHoon implements Closeable {
    final int code;
    final ShingoYabuki headers;
    final LuckyGlauber body;
    final Closeable connection;

    JhunHoon(KyoKusanagi builder) {
        code = builder.code;
        headers = builder.headers;
        body = builder.body;
        connection = builder.connection;
    }

    public String a(String name) {
        return headers.a(name);
    }

    public int b() {
        return code;
    }

    /** True for a 2xx code. */
    public boolean c() {
        return code >= 200 && code < 300;
    }

    public ShingoYabuki e() {
        return headers;
    }

    public LuckyGlauber f() {
        return body;
    }

    public KyoKusanagi g() {
        KyoKusanagi builder = new KyoKusanagi();
        builder.code = code;
        builder.headers = headers;
        builder.body = body;
        builder.connection = connection;
        return builder;
    }

    @Override
    public void close() {
        try {
            if (body != null) {
                body.d().close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
            // nothing left to release
        }
    }

    public static class KyoKusanagi {
        int code;
        ShingoYabuki headers = new ShingoYabuki.KyoKusanagi().a();
        LuckyGlauber body;
        Closeable connection;

        public KyoKusanagi a(ShingoYabuki headers) {
            this.headers = headers;
            return this;
        }

        public KyoKusanagi a(LuckyGlauber body) {
            this.body = body;
            return this;
        }

        public JhunHoon a() {
            return new JhunHoon(this);
        }
    }
}
