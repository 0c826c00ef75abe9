package welrenex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
* Wraps a connection's input stream and disconnects the connection when the stream is closed.
*/
final class ConnectionInputStream extends WrappingInputStream {
	private HttpURLConnection conn;

	ConnectionInputStream(ConnectionStreamFactory factory, InputStream in,
						  HttpURLConnection conn) {
		super(in);
		this.conn = conn;
	}

	@Override
	public final void close() throws IOException {
		// The wrapped stream is closed before the connection is dropped. If this close throws,
		// disconnect is not reached.
		super.close();
		conn.disconnect();
	}
}
