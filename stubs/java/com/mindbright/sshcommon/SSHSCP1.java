/*
 * Stand-in for the com.mindbright SSH library, which no registry serves: copies files over an
 * SFTP channel of the console's JSch session. Relative local names resolve against the folder
 * given; a folder as destination receives the files under their own names.
 */
package com.mindbright.sshcommon;

import java.io.File;

import com.jcraft.jsch.ChannelSftp;
import com.mindbright.ssh2.SSH2ConsoleRemote;

public class SSHSCP1 {
    private final File cwd;
    private final SSH2ConsoleRemote console;
    private ChannelSftp sftp;

    public SSHSCP1(File cwd, SSH2ConsoleRemote console, boolean verbose) {
        this.cwd = cwd;
        this.console = console;
    }

    public void copyToLocal(String localFile, String remoteFile, boolean recursive) throws Exception {
        copyToLocal(localFile, new String[] {remoteFile}, recursive);
    }

    public void copyToLocal(String localFile, String[] remoteFiles, boolean recursive) throws Exception {
        open();
        try {
            for (String remoteFile : remoteFiles) {
                sftp.get(remoteFile, local(localFile));
            }
        } finally {
            abort();
        }
    }

    public void copyToRemote(String localFile, String remoteFile, boolean recursive) throws Exception {
        copyToRemote(new String[] {localFile}, remoteFile, recursive);
    }

    public void copyToRemote(String[] localFiles, String remoteFile, boolean recursive) throws Exception {
        open();
        try {
            for (String localFile : localFiles) {
                sftp.put(local(localFile), remoteFile);
            }
        } finally {
            abort();
        }
    }

    public void abort() {
        if (sftp != null) {
            sftp.disconnect();
            sftp = null;
        }
    }

    private void open() throws Exception {
        sftp = (ChannelSftp) console.getSession().openChannel("sftp");
        sftp.connect();
    }

    private String local(String name) {
        File file = new File(name);
        return (file.isAbsolute() ? file : new File(cwd, name)).getPath();
    }
}
