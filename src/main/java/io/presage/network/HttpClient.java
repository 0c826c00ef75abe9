package io.presage.network;

import if_.Bao;
import if_.Chris;
import if_.JhunHoon;
import if_.Orochi;
import if_.ShingoYabuki;
import if_.Whip;

import java.io.IOException;

/** Synchronous HTTP for the SDK; request bodies go out gzipped (GzipInterceptor). */
public class HttpClient {
    /** Method codes that callers pass: 0 GET, 1 POST, 2 PUT, 3 DELETE. */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private final Orochi client = new Orochi.KyoKusanagi().a(new GzipInterceptor()).b();

    public JhunHoon execute(String url, ShingoYabuki headers, int method, String body) throws IOException {
        Whip.KyoKusanagi request = new Whip.KyoKusanagi().a(headers).a(url);
        if (method > 0 && method < METHODS.length) {
            request.a(METHODS[method], Bao.a(Chris.a("application/json; charset=utf-8"), body == null ? "" : body));
        }
        return client.a(request.c()).a();
    }
}
