// Stand-in for the host framework's XML utilities (the framework can't be had; see README.md).
package com.lorridor.utils.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/** XML file helpers. */
public final class XmlUtils {

    private XmlUtils() {
    }

    /** Writes {@code document}, indented, to the file {@code fileName}. */
    public static void saveXmlDocument(Document document, String fileName) throws IOException {
        try (OutputStream out = new FileOutputStream(fileName)) {
            new XMLOutputter(Format.getPrettyFormat()).output(document, out);
        }
    }
}
