/*
 * Stream that always reports end of stream; WrappingInputStream installs it on close.
 */
package welrenex;

import java.io.InputStream;

final class ClosedInputStream extends InputStream {

    ClosedInputStream(WrappingInputStream owner) {
    }

    @Override
    public final int read() {
        return -1;
    }
}
