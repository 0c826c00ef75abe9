/*
 * A Reader over a single String, tracking its position as a character index into the string. Every
 * operation except close and markSupported checks that the reader is still open, so once close
 * clears the string, those calls throw an IOException. Reads, mark, reset and skip all synchronise
 * on the lock object given to the Reader constructor.
 */
package welrenex;

import java.io.IOException;
import java.io.Reader;

public final class StringSourceReader extends Reader {
   
    private int pos = 0;
    
    private String source;
    
    private int length;
    
    private int markPos = 0;
    
    public StringSourceReader(String source) {
        // A private lock object is passed to the superclass, so outside code cannot synchronise on
        // this reader and block it.
        super(new Object());
        this.source = source;
        // The length is captured once; the source string is never replaced except by close.
        this.length = source.length();
    }
    
    private void checkOpen() throws IOException {
        if (source == null) {
            throw new IOException("Stream closed");
        }
    }

	@Override
	public final void close() {
        // Closing again is harmless, since this only clears the source.
        source = null;
	}
	
	@Override
	public final void mark(int readlimit) 
	        throws IOException {
	    // Beyond this check readlimit is ignored: the whole string stays available, so reset works
	    // however far the reader has moved.
	    if (readlimit < 0) {
	        throw new IllegalArgumentException("Read-ahead limit < 0");
	    }
	    
	    synchronized (lock) {
            checkOpen();
            markPos = pos;
        }
	}
	
	@Override
	public final boolean markSupported() {
	    return true;
	}

	@Override
	public final int read() throws IOException {
		synchronized (lock) {
            checkOpen();
            if (pos >= length) {
                return -1;
            }
            return source.charAt(pos++);
        }
	}
	
	@Override
	public final int read(char[] buffer, int offset, int count) 
	        throws IOException {
	    synchronized (lock) {
            checkOpen();
            // Rejects bad ranges before anything else; the offset + count < 0 test catches int
            // overflow when both are large.
            if (offset < 0 || offset > buffer.length || 
                    count < 0 || offset + count > buffer.length || 
                        offset + count < 0) {
                throw new IndexOutOfBoundsException();
            }
            // A zero count returns 0 even at end of input, as Reader requires.
            if (count == 0) {
                return 0;
            }
            if (pos >= length) {
                return -1;
            }
            // Copies at most what remains: with length 10, pos 7 and count 5, three chars are
            // copied and pos becomes 10.
            int canRead = Math.min(length - pos, count);
            source.getChars(pos, pos + canRead, buffer, offset);
            pos += canRead;
            return canRead;
        }
	}

	@Override
	public final boolean ready() throws IOException {
	    synchronized (lock) {
            checkOpen();
            return true;
        }
    }
	
	@Override
	public final void reset() throws IOException {
        synchronized (lock) {
            checkOpen();
            // Without an earlier mark, this returns to the start, since markPos begins at 0.
            pos = markPos;
        }
    }

	@Override
	public final long skip(long numSkip) throws IOException {
        synchronized (lock) {
            checkOpen();
            if (pos >= length) {
                return 0;
            }
            // Clamps the skip to the range from -pos to the characters left; with pos 4 and length
            // 10, numSkip 20 gives 6 and numSkip -9 gives -4, so backward skips stop at the start.
            long skipped = Math.max(-pos, Math.min(length - pos, numSkip));
            pos += skipped;
            return skipped;
        }
    }

}
