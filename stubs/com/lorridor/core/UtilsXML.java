// Stand-in for the host framework's XML writer (the framework can't be had; see README.md).
package com.lorridor.core;

import org.jdom.Element;

/** XML element helpers. */
public final class UtilsXML {

    private UtilsXML() {
    }

    /** Appends {@code <name>value</name>} to {@code parent}; a null value gives an empty element. */
    public static void writeElement(Element parent, String name, String value) {
        parent.addContent(new Element(name).setText(value));
    }

    /** Appends {@code <name>true</name>} or {@code <name>false</name>} to {@code parent}. */
    public static void writeElement(Element parent, String name, boolean value) {
        writeElement(parent, name, String.valueOf(value));
    }
}
