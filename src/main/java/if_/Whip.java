package if_;

/** An HTTP request: url, method, headers and body. */
public class Whip {
    final String url;
    final String method;
    final ShingoYabuki headers;
    final Bao body;

    Whip(KyoKusanagi builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers.a();
        body = builder.body;
    }

    public Bao d() {
        return body;
    }

    public String a(String name) {
        return headers.a(name);
    }

    public String b() {
        return method;
    }

    public KyoKusanagi e() {
        KyoKusanagi builder = new KyoKusanagi();
        builder.url = url;
        builder.method = method;
        builder.headers = headers.c();
        builder.body = body;
        return builder;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    public static class KyoKusanagi {
        String url;
        String method = "GET";
        ShingoYabuki.KyoKusanagi headers = new ShingoYabuki.KyoKusanagi();
        Bao body;

        public KyoKusanagi a(ShingoYabuki headers) {
            this.headers = headers.c();
            return this;
        }

        public KyoKusanagi a(String url) {
            this.url = url;
            return this;
        }

        /** A POST of body. */
        public KyoKusanagi a(Bao body) {
            return a("POST", body);
        }

        public KyoKusanagi a(String name, String value) {
            headers.a(name, value);
            return this;
        }

        public KyoKusanagi a(String method, Bao body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Whip c() {
            return new Whip(this);
        }
    }
}
