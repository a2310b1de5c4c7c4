// Stand-in for the host framework's INI reader (the framework can't be had; see README.md).
package com.lorridor.utils.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads an INI file in order: {@code [Section]} lines and {@code key=value} entries, with key and
 * value trimmed. Blank lines and lines starting with {@code ;} are skipped. The stream is not closed.
 */
public class IniLoader {

    private final BufferedReader reader;

    /** The next line that is not yet consumed, trimmed; null at the end. */
    private String next;

    /** @param stream the INI content, read as ISO-8859-1 */
    public IniLoader(InputStream stream) throws IOException {
        reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.ISO_8859_1));
        advance();
    }

    private void advance() throws IOException {
        do {
            next = reader.readLine();
            if (next != null) {
                next = next.trim();
            }
        } while (next != null && (next.isEmpty() || next.startsWith(";")));
    }

    private boolean isSection() {
        return next.startsWith("[") && next.endsWith("]");
    }

    /**
     * Skips what is left of the current section.
     * @return the name of the next section, or null at the end
     */
    public String readSection() throws IOException {
        while (next != null && !isSection()) {
            advance();
        }
        if (next == null) {
            return null;
        }
        final String section = next.substring(1, next.length() - 1).trim();
        advance();
        return section;
    }

    /**
     * @return the value of the next entry of the current section, consumed, when its key is
     *         {@code key}; else {@code defaultValue}, and nothing is consumed
     */
    public String readString(String key, String defaultValue) throws IOException {
        if (next == null || isSection()) {
            return defaultValue;
        }
        final int eq = next.indexOf('=');
        if (eq < 0 || !next.substring(0, eq).trim().equals(key)) {
            return defaultValue;
        }
        final String value = next.substring(eq + 1).trim();
        advance();
        return value;
    }

    /**
     * @return the value of the next entry of the current section, consumed
     * @throws IOException when the next entry's key is not {@code key}
     */
    public String readString(String key) throws IOException {
        final String value = readString(key, null);
        if (value == null) {
            throw new IOException("Missing key " + key + (next == null ? " at the end" : " before: " + next));
        }
        return value;
    }
}
