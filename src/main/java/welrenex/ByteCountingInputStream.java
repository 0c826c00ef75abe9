/*
 * Counts the bytes that pass through a wrapped stream. Each read and skip override calls the
 * WrappingInputStream version and adds what it reports to bytesRead.
 */
package welrenex;

import java.io.IOException;
import java.io.InputStream;

public final class ByteCountingInputStream extends WrappingInputStream {
    private long bytesRead;

    public ByteCountingInputStream(InputStream wrapping) {
        super(wrapping);
    }

    public final long getBytesRead() {
        return bytesRead;
    }

    @Override
    public final int read() throws IOException {
        int toReturn = super.read();
        // -1 marks the end of the stream and is not a byte
        if (toReturn != -1) {
            bytesRead += 1;
        }
        return toReturn;
    }

    @Override
    public final int read(byte[] into) throws IOException {
        int toReturn = super.read(into);
        // A return of zero or -1 (end of stream) adds nothing.
        if (toReturn > 0) {
            bytesRead += toReturn;
        }
        return toReturn;
    }

    @Override
    public final int read(byte[] into, int offset, int length) throws IOException {
        int toReturn = super.read(into, offset, length);
        if (toReturn > 0) {
            bytesRead += toReturn;
        }
        return toReturn;
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        long toReturn = super.skip(byteCount);
        // Skipped bytes count as read, so reading 10 bytes and then skipping 5 gives
        // getBytesRead() == 15.
        bytesRead += toReturn;
        return toReturn;
    }
}
