/*
 * Stand-in for the com.mindbright SSH library, which no registry serves: authenticates a JSch
 * session, over the transport's socket, by password or by keyboard-interactive answers.
 */
package com.mindbright.ssh2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

public class SSH2SimpleClient {
    private final SSH2Connection connection;

    public SSH2SimpleClient(SSH2Transport transport, String user, String password) throws SSH2FatalException {
        this(transport, user, password, null);
    }

    public SSH2SimpleClient(SSH2Transport transport, String user, SSH2Interactor interactor)
            throws SSH2FatalException {
        this(transport, user, null, interactor);
    }

    private SSH2SimpleClient(final SSH2Transport transport, String user, String password,
            final SSH2Interactor interactor) throws SSH2FatalException {
        try {
            Socket socket = transport.socket;
            Session session = new JSch().getSession(user, socket.getInetAddress().getHostAddress(), socket.getPort());
            session.setSocketFactory(new SocketFactory() {
                public Socket createSocket(String host, int port) {
                    return transport.socket;
                }

                public InputStream getInputStream(Socket s) throws java.io.IOException {
                    return s.getInputStream();
                }

                public OutputStream getOutputStream(Socket s) throws java.io.IOException {
                    return s.getOutputStream();
                }
            });
            session.setConfig("StrictHostKeyChecking", "no");
            if (interactor == null) {
                session.setConfig("PreferredAuthentications", "password");
                session.setPassword(password);
            } else {
                session.setConfig("PreferredAuthentications", "keyboard-interactive");
                session.setUserInfo(new Answers(interactor));
            }
            session.setDaemonThread(true);
            // The transport's socket time-out ends the session when nothing arrives for that long.
            session.setServerAliveCountMax(0);
            transport.session = session;
            session.connect();
            connection = new SSH2Connection(session);
        } catch (JSchException e) {
            throw new SSH2FatalException(e.getMessage().startsWith("Auth fail") ? "Permission denied" : e.getMessage());
        }
    }

    public SSH2Connection getConnection() {
        return connection;
    }

    /** Hands each keyboard-interactive prompt to the interactor. */
    private static class Answers implements UserInfo, UIKeyboardInteractive {
        private final SSH2Interactor interactor;

        Answers(SSH2Interactor interactor) {
            this.interactor = interactor;
        }

        public String[] promptKeyboardInteractive(String destination, String name, String instruction,
                String[] prompts, boolean[] echo) {
            String[] answers = new String[prompts.length];
            for (int i = 0; i < prompts.length; i++) {
                answers[i] = interactor.promptLine(prompts[i], echo[i]);
            }
            return answers;
        }

        public String getPassphrase() {
            return null;
        }

        public String getPassword() {
            return null;
        }

        public boolean promptPassword(String message) {
            return false;
        }

        public boolean promptPassphrase(String message) {
            return false;
        }

        public boolean promptYesNo(String message) {
            return false;
        }

        public void showMessage(String message) {
        }
    }
}
