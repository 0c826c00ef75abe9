/*
 * Base stream that forwards every InputStream operation to a wrapped stream. Subclasses such as
 * ByteCountingInputStream override the reads to observe the data.
 */
package welrenex;

import java.io.IOException;
import java.io.InputStream;

public abstract class WrappingInputStream extends InputStream {
    private InputStream wrapped;

    public WrappingInputStream(InputStream toWrap) {
        // The check runs first, so a null argument fails here rather than on first use.
        if (toWrap == null) {
            throw new NullPointerException("ToWrap must not be null");
        }
        this.wrapped = toWrap;
    }

    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
        // After a successful close the wrapped stream is replaced, so later reads return -1
        // instead of reaching the closed stream. If close throws, the original stream stays in
        // place.
        wrapped = new ClosedInputStream(this);
    }


    @Override
    public synchronized void mark(int readlimit) {
        wrapped.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    @Override
    public int read() throws IOException {
        return wrapped.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return wrapped.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return wrapped.read(buffer, offset, length);
    }

    @Override
    public synchronized void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return wrapped.skip(byteCount);
    }


}
