/* Stand-in for the com.mindbright SSH library, which no registry serves. */
package com.mindbright.jca.security;

public class SecureRandom extends java.security.SecureRandom {
    public SecureRandom(byte[] seed) {
        super(seed);
    }
}
