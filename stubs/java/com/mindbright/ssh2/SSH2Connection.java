/*
 * Stand-in for the com.mindbright SSH library, which no registry serves: an authenticated JSch
 * session.
 */
package com.mindbright.ssh2;

import com.jcraft.jsch.Session;

public class SSH2Connection {
    final Session session;

    SSH2Connection(Session session) {
        this.session = session;
    }
}
