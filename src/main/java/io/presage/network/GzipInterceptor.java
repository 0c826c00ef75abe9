/*
 * Gzips outgoing request bodies and rewrites responses whose metadata content-encoding header says
 * gzip. In a, the originalRequest from chain.a() gets a compressed copy through gzipBody when it
 * has a body and no Content-Encoding yet. The copy is forwarded, and a response carrying the gzip
 * marker goes through gzipResponse. gzipResponse swaps in an IoriYagami-based body and strips the
 * encoding, length and metadata headers.
 */
package io.presage.network;

import for_.ChinGentsai;
import for_.IoriYagami;
import for_.LeonaHeidern;
import for_.RugalBernstein;

import if_.Bao;
import if_.Chris;
import if_.JhunHoon;
import if_.Shermie;
import if_.ShingoYabuki;
import if_.Whip;
import if_.do_.for_.LuckyGlauber;

import io.presage.log.Logger;

import java.io.IOException;

final class GzipInterceptor implements Shermie {

    public static final String TAG = GzipInterceptor.class.getSimpleName();

    @Override
    public JhunHoon a(Shermie.KyoKusanagi chain) throws IOException {
        JhunHoon response = null;
        Whip originalRequest = chain.a();
        Whip compressedRequest = null;
        // compress request bodies that carry no encoding yet
        if (originalRequest.d() != null && originalRequest.a("Content-Encoding") == null) {
            // The copy adds Content-Encoding "gzip" together with the wrapped body, so the header
            // describes the bytes actually sent.
            compressedRequest = originalRequest.e().a("Content-Encoding", "gzip").a(originalRequest.b(), gzipBody(originalRequest.d())).c();
            Logger.debug(TAG, "" + compressedRequest);
            response = chain.a(compressedRequest);
            // The comparison ignores case, so "GZIP" also triggers rewriting. Any other value, or
            // no header, leaves the response as it is.
            if (response.a("x-amz-meta-content-encoding") != null && response.a("x-amz-meta-content-encoding").equalsIgnoreCase("gzip")) {
                response = gzipResponse(response);
            }
        } else {
            response = chain.a(originalRequest);
            if (response.a("x-amz-meta-content-encoding") != null && response.a("x-amz-meta-content-encoding").equalsIgnoreCase("gzip")) {
                response = gzipResponse(response);
            }

        }

        return response;
    }

    private Bao gzipBody(final Bao body) {
        return new Bao() {
            @Override
            public Chris a() {
                return body.a();
            }

            @Override
            public long b() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void a(ChinGentsai sink) throws IOException {
                // The original body writes into gzipSink, which wraps sink. Closing gzipSink after
                // body.a finishes pushes its remaining bytes through before the method returns.
                ChinGentsai gzipSink = LeonaHeidern.a(new RugalBernstein(sink));
                body.a(gzipSink);
                gzipSink.close();
            }
        };
    }

    private JhunHoon gzipResponse(JhunHoon response) throws IOException {
        JhunHoon finalResponse = response;
        // When f() is null the response is returned untouched.
        if (response.f() != null) {
            // a gzip source that unzips the body
            IoriYagami inputStream = new IoriYagami(
                    response.f().d());
            // the headers of the unzipped response, without the encoding and length
            ShingoYabuki headers = response.e()
                    .c()
                    .b("Content-Encoding")
                    .b("Content-Length")
                    .b("x-amz-meta-content-encoding")
                    .a();
            // Content-Length is dropped because the unzipped size differs from the bytes received.
            // The metadata header is dropped so the result no longer matches the check in a.
            finalResponse = response.g().a(headers).a(new LuckyGlauber(headers, LeonaHeidern.a(inputStream))).a();
        }
        return finalResponse;
    }
}
