/*
 * Wraps an output stream so that data written through its two array-based write methods goes to
 * the wrapped stream and is also appended, decoded as text, to a content string. On close, that
 * string is logged and passed with the creative id to CreativeInfoManager.onOutputWriteCompleted.
 */
package com.safedk.android.internal;

import android.support.annotation.NonNull;
import android.util.Log;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class CreativeOutputStream extends OutputStream {
    private static final String logTag = "SafeDKOutputStream";

    private OutputStream wrappedStream;
    private String creativeId;
    /**
     * Grows by string concatenation on each array write; each chunk is decoded on its own with the
     * platform default charset.
     */
    private String content = "";

    public CreativeOutputStream(String creativeId, OutputStream wrappedStream) {
        this.creativeId = creativeId;
        this.wrappedStream = wrappedStream;
    }

    @Override
    public void write(int b) throws IOException {
        wrappedStream.write(b);
    }

    @Override
    public void write(@NonNull byte[] b) throws IOException {
        wrappedStream.write(b);
        // The -1 tells appendContent to take all of b rather than a slice.
        appendContent(b, 0, -1);
    }

    @Override
    public void write(@NonNull byte[] b, int off, int len) throws IOException {
        // The write comes first, so content only gains data the wrapped stream accepted without
        // throwing.
        wrappedStream.write(b, off, len);
        appendContent(b, off, len);
    }

    @Override
    public void close() throws IOException {
        // If closing the wrapped stream throws, the content is neither logged nor reported.
        wrappedStream.close();
        Log.d(logTag, content);
        CreativeInfoManager.onOutputWriteCompleted(creativeId, content);
    }

    @Override
    public void flush() throws IOException {
        wrappedStream.flush();
    }

    // a negative length means the whole buffer was written
    private void appendContent(byte[] b, int off, int len) {
        // Failures are logged and swallowed, so the write itself is unaffected. Example: write(b,
        // 2, 3) appends the text of b[2], b[3] and b[4].
        try {
            if (len >= 0) {
                Logger.d(logTag, "wrote " + len + " bytes");
                content = content + new String(Arrays.copyOfRange(b, off, off + len));
            } else {
                Logger.d(logTag, "wrote " + b.length + " bytes");
                content = content + new String(b);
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
