// Stand-in for the host framework's file utilities (the framework can't be had; see README.md).
package com.lorridor.utils.files;

/** File name helpers. */
public final class UtilsFile {

    private UtilsFile() {
    }

    /**
     * @param path a path with {@code /} or {@code \} separators
     * @return its last segment without the extension: "lib\56800E\pdd\xml\GPIO.xml" gives "GPIO"
     */
    public static String getFileNameWithoutExtension(String path) {
        final String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        final int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
