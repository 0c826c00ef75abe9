/*
 * Wraps an Android LocalSocket connection to one address that is fixed at construction. connect
 * chooses the namespace, replaces any earlier socket, connects, and then sets buffer sizes and the
 * read timeout. Callers then read and write through the stream getters, which return null while no
 * socket is held. disconnect shuts both directions, closes the socket and clears state.
 */
package io.presage.socket;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalSocketClient
{

    private String              address       = "";

    private LocalSocket         socket        = null;

    private LocalSocketAddress  socketAddress = null;
    
    public LocalSocketClient(String address)
    {
        this.address = address;
    }

    // Paths starting with "/" are filesystem sockets, anything else is an abstract socket name.
    public boolean connect(int timeout) throws IOException
    {
        if (!address.startsWith("/")) {
            socketAddress = new LocalSocketAddress(address, LocalSocketAddress.Namespace.ABSTRACT);
        } else {
            socketAddress = new LocalSocketAddress(address, LocalSocketAddress.Namespace.FILESYSTEM);
        }
        // A repeated connect closes the previous socket first, so only one socket is held at a
        // time.
        if (socket != null) {
            socket.close();
            socket = null;
        }
        socket = new LocalSocket();
        try {
            socket.connect(socketAddress);
        } catch (IOException e) {
            socket.close();
            socket = null;
            throw e;
        }
        // The send buffer is 128 KiB and the receive buffer 1 MiB.
        socket.setSendBufferSize(131072);
        socket.setReceiveBufferSize(1048576);
        // The timeout argument is in seconds; for example, 5 becomes 5000 milliseconds.
        socket.setSoTimeout(timeout * 1000);
        return true;
    }

    public void disconnect() throws IOException
    {
        // A no-op when no socket is held, so calling it twice is harmless.
        if (socket != null) {
            socket.shutdownInput();
            socket.shutdownOutput();
            socket.close();
            socket = null;
            socketAddress = null;
        }
    }

    public boolean isConnected()
    {
        return socket == null ? false : socket.isConnected();
    }

    public OutputStream getOutputStream() throws IOException
    {
        return socket == null ? null : socket.getOutputStream();
    }

    public InputStream getInputStream() throws IOException
    {
        return socket == null ? null : socket.getInputStream();
    }
}
