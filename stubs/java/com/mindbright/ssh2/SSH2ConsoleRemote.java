/*
 * Stand-in for the com.mindbright SSH library, which no registry serves: a shell on a pty and
 * commands on exec channels of a JSch session.
 */
package com.mindbright.ssh2;

import java.io.InputStream;
import java.io.OutputStream;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.Session;

public class SSH2ConsoleRemote {
    private final Session session;
    private ChannelShell shell;
    private ChannelExec exec;
    private InputStream stdout;
    private OutputStream stdin;

    public SSH2ConsoleRemote(SSH2Connection connection) {
        session = connection.session;
    }

    public Session getSession() {
        return session;
    }

    public boolean shell(boolean pty, String term, int rows, int cols) {
        try {
            shell = (ChannelShell) session.openChannel("shell");
            shell.setPty(pty);
            shell.setPtyType(term, cols, rows, 0, 0);
            stdin = shell.getOutputStream();
            stdout = shell.getInputStream();
            shell.connect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public OutputStream getStdIn() {
        return stdin;
    }

    public InputStream getStdOut() {
        return stdout;
    }

    public boolean command(String command, OutputStream out, OutputStream err) {
        try {
            exec = (ChannelExec) session.openChannel("exec");
            exec.setCommand(command);
            exec.setOutputStream(out, true);
            exec.setErrStream(err, true);
            exec.connect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Waits until the last command's channel closes; -1 when the server sent no status. */
    public int waitForExitStatus() throws InterruptedException {
        while (!exec.isClosed() && session.isConnected()) {
            Thread.sleep(20);
        }
        return exec.getExitStatus();
    }

    public void close() {
        if (exec != null) {
            exec.disconnect();
        }
        if (shell != null) {
            shell.disconnect();
        }
    }
}
