/* Stand-in for the com.mindbright SSH library, which no registry serves. */
package com.mindbright.ssh2;

public class SSH2FatalException extends Exception {
    public SSH2FatalException(String message) {
        super(message);
    }
}
