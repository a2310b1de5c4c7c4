// Stand-in for the host framework's text utilities (the framework can't be had; see README.md).
package com.lorridor.utils.text;

import com.lorridor.utils.NonNull;

/** Text helpers. */
public final class UtilsText {

    /** Line separator of the platform. */
    @NonNull
    public static final String platformEOL = System.lineSeparator();

    private UtilsText() {
    }

    /** @return {@code true} if {@code text} is null or "" */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
