/* Stand-in for the com.mindbright SSH library, which no registry serves. */
package com.mindbright.util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RandomSeed {
    /** A SHA-256 hash of the clocks, the memory figures and a fresh object's identity. */
    public static byte[] getSystemStateHash() {
        Runtime rt = Runtime.getRuntime();
        ByteBuffer state = ByteBuffer.allocate(5 * Long.BYTES).putLong(System.currentTimeMillis())
                .putLong(System.nanoTime()).putLong(rt.freeMemory()).putLong(rt.totalMemory())
                .putLong(System.identityHashCode(new Object()));
        try {
            return MessageDigest.getInstance("SHA-256").digest(state.array());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
