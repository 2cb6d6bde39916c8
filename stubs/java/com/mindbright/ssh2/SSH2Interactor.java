/*
 * Stand-in for the com.mindbright SSH library, which no registry serves: answers the server's
 * keyboard-interactive prompts.
 */
package com.mindbright.ssh2;

public interface SSH2Interactor {
    String promptLine(String prompt, boolean echo);
}
