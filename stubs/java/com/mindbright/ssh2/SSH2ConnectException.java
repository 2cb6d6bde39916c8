/* Stand-in for the com.mindbright SSH library, which no registry serves. */
package com.mindbright.ssh2;

public class SSH2ConnectException extends Exception {
    public SSH2ConnectException(String message) {
        super(message);
    }
}
