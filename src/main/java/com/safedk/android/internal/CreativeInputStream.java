/*
 * Wraps an input stream so that bytes returned by its two array-based read methods reach the
 * caller and are also copied, in order, into an in-memory buffer. On close, the buffered bytes are
 * decoded into one string, logged, and passed to CreativeInfoManager.onAdFetched with the creative
 * id, url and headers given at construction. The other stream operations delegate directly to the
 * wrapped stream.
 */
package com.safedk.android.internal;

import android.support.annotation.NonNull;
import android.util.Log;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CreativeInputStream extends InputStream {
    private static final String logTag = "SafeDKInputStream";
    private static final String logTagRead = "SafeDKInputStream1";

    private InputStream wrappedStream;
    private String creativeId;
    private String url;
    /**
     * Set only in close, from contentBytes, so it stays empty until the stream is closed.
     */
    private String content = "";
    /**
     * Raw bytes of each successful array read, kept undecoded so that a multi-byte character split
     * across two reads still decodes correctly when the whole buffer is turned into text at close.
     */
    private ByteArrayOutputStream contentBytes = new ByteArrayOutputStream();
    private Map<String, List<String>> headers;

    public CreativeInputStream(String creativeId, String url, InputStream wrappedStream, Map<String, List<String>> headers) {
        this.creativeId = creativeId;
        this.url = url;
        this.wrappedStream = wrappedStream;
        this.headers = headers;
    }

    @Override
    public int read() throws IOException {
        Logger.d(logTag, "read()");
        return wrappedStream.read();
    }

    @Override
    public int read(@NonNull byte[] b) throws IOException {
        int result = wrappedStream.read(b);
        // result is -1 at end of stream and can be 0; appendContent records nothing in either
        // case.
        appendContent(b, 0, result);
        return result;
    }

    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
        int result = wrappedStream.read(b, off, len);
        // Only the bytes the read actually filled, b[off] up to b[off + result - 1], are recorded;
        // the rest of the caller's array is ignored.
        appendContent(b, off, result);
        return result;
    }

    @Override
    public int available() throws IOException {
        return wrappedStream.available();
    }

    @Override
    public long skip(long n) throws IOException {
        return wrappedStream.skip(n);
    }

    @Override
    public synchronized void reset() throws IOException {
        wrappedStream.reset();
    }

    @Override
    public synchronized void mark(int readlimit) {
        wrappedStream.mark(readlimit);
    }

    @Override
    public void close() throws IOException {
        // The wrapped stream is closed first, so if that throws an IOException, nothing is decoded
        // or reported.
        wrappedStream.close();
        // ByteArrayOutputStream.toString() decodes with the platform default charset.
        content = contentBytes.toString();
        Log.d(logTag, content);
        CreativeInfoManager.onAdFetched(creativeId, url, content, headers);
    }

    @Override
    public boolean markSupported() {
        return wrappedStream.markSupported();
    }

    /**
     * Never throws: any failure while logging or buffering is caught and logged, so the read
     * result still reaches the caller unchanged.
     */
    private void appendContent(byte[] b, int off, int result) {
        try {
            if (result > 0) {
                // Each chunk is decoded separately for logging; content is decoded whole on close.
                String str = new String(Arrays.copyOfRange(b, off, off + result));
                Logger.d(logTagRead, str);
                contentBytes.write(b, off, result);
            }
        } catch (Throwable th) {
            try {
                Logger.e(logTag, th.getMessage());
            } catch (Throwable th2) {
                // do nothing
            }
        }
    }
}
