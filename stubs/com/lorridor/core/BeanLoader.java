// Stand-in for the host's bean loader (the host can't be had; see README.md).
package com.lorridor.core;

import java.io.File;

/** Names the description files of chips. */
public final class BeanLoader {

    private BeanLoader() {
    }

    /**
     * @param chipId id of the chip
     * @param version version of the description format; the stand-in knows one layout for all
     * @return the system-relative path of the chip's description file: {@code Beans/<chipId>.xml}
     */
    public static String getBeanXmlDocumentPath(String chipId, int version) {
        return "Beans" + File.separator + chipId + ".xml";
    }
}
