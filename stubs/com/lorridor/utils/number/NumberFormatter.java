// Stand-in for the host framework's number formatter (the framework can't be had; see README.md).
package com.lorridor.utils.number;

/** Number formatting helpers. */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * @return {@code value} in upper-case hex, zero-padded to {@code digits}: 0x010203 with 6 gives "010203"
     */
    public static String formatHexadecimal(long value, int digits) {
        return String.format("%0" + digits + "X", value);
    }
}
