// Stand-in for the host framework's string pool (the framework can't be had; see README.md).
package com.lorridor.utils.lang;

/** Shares one instance among equal strings. */
public final class StringPool {

    private StringPool() {
    }

    /**
     * @param text a string or null
     * @return the shared instance equal to {@code text}; null for null
     */
    public static String intern(String text) {
        return text == null ? null : text.intern();
    }
}
