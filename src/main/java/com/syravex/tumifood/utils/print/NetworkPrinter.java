/*
 * Holds one TCP socket to a printer. open() connects within CONNECT_TIMEOUT milliseconds and
 * returns the socket's stream, and close() shuts it and clears the field, so a second close does
 * nothing.
 */
package com.syravex.tumifood.utils.print;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A printer reached over TCP that takes raw ESC/POS bytes.
 */
public class NetworkPrinter {

    private static final int CONNECT_TIMEOUT = 3000;

    private final String host;
    private final int port;
    private Socket socket;

    public NetworkPrinter(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public OutputStream open() throws IOException {
        socket = new Socket();
        // When the system property printer.port is set to an integer, it replaces the port given
        // to the constructor.
        socket.connect(new InetSocketAddress(host, Integer.getInteger("printer.port", port)), CONNECT_TIMEOUT);
        return socket.getOutputStream();
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
