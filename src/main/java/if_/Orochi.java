package if_;

import for_.ChinGentsai;

import if_.do_.for_.LuckyGlauber;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An HTTP client over HttpURLConnection, with interceptors. */
public class Orochi {
    private final List<Shermie> interceptors;

    Orochi(KyoKusanagi builder) {
        interceptors = new ArrayList<Shermie>(builder.interceptors);
    }

    /** A call of request; its a() runs it. */
    public Call a(Whip request) {
        return new Call(request);
    }

    public class Call {
        private final Whip request;

        Call(Whip request) {
            this.request = request;
        }

        public JhunHoon a() throws IOException {
            return new Chain(0, request).a(request);
        }
    }

    private class Chain implements Shermie.KyoKusanagi {
        private final int index;
        private final Whip request;

        Chain(int index, Whip request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Whip a() {
            return request;
        }

        @Override
        public JhunHoon a(Whip request) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).a(new Chain(index + 1, request));
            }
            return send(request);
        }
    }

    private static JhunHoon send(Whip request) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(request.method);
        for (int i = 0; i < request.headers.names.size(); i++) {
            connection.addRequestProperty(request.headers.names.get(i), request.headers.values.get(i));
        }
        if (request.body != null) {
            if (request.a("Content-Type") == null && request.body.a() != null) {
                connection.setRequestProperty("Content-Type", request.body.a().toString());
            }
            connection.setDoOutput(true);
        }
        int code;
        try {
            if (request.body != null) {
                ChinGentsai sink = new ChinGentsai(connection.getOutputStream());
                try {
                    request.body.a(sink);
                } finally {
                    sink.close();
                }
            }
            code = connection.getResponseCode();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        ShingoYabuki.KyoKusanagi headers = new ShingoYabuki.KyoKusanagi();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    headers.a(header.getKey(), value);
                }
            }
        }
        InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (stream == null) {
            stream = new java.io.ByteArrayInputStream(new byte[0]);
        }
        JhunHoon.KyoKusanagi response = new JhunHoon.KyoKusanagi().a(headers.a())
                .a(new LuckyGlauber(headers.a(), stream));
        response.code = code;
        response.connection = connection::disconnect;
        return response.a();
    }

    public static class KyoKusanagi {
        final List<Shermie> interceptors = new ArrayList<Shermie>();

        public KyoKusanagi a(Shermie interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Orochi b() {
            return new Orochi(this);
        }
    }
}
