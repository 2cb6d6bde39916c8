/*
 * Stand-in for the com.mindbright SSH library, which no registry serves. JSch draws its own
 * random numbers, so the generator is not kept.
 */
package com.mindbright.util;

import com.mindbright.jca.security.SecureRandom;

public class SecureRandomAndPad {
    public SecureRandomAndPad(SecureRandom random) {
    }
}
