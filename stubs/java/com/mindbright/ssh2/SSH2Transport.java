/*
 * Stand-in for the com.mindbright SSH library, which no registry serves. It holds the socket that
 * the caller opened; SSH2SimpleClient runs a JSch session over that socket.
 */
package com.mindbright.ssh2;

import java.net.Socket;

import com.jcraft.jsch.Session;
import com.mindbright.util.SecureRandomAndPad;

public class SSH2Transport {
    final Socket socket;
    Session session;

    public SSH2Transport(Socket socket, SecureRandomAndPad random) {
        this.socket = socket;
    }

    public boolean isConnected() {
        return session != null && session.isConnected();
    }

    public void normalDisconnect(String description) {
        if (session != null) {
            session.disconnect();
        }
    }

    public String getServerVersion() {
        return session.getServerVersion();
    }
}
