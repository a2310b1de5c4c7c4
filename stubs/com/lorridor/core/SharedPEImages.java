// Stand-in for the host's image registry (the host can't be had; see README.md). Its icons are
// blank placeholders beside this file.
package com.lorridor.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/** Loads the shared icons once onto the display. */
public final class SharedPEImages {

    private static final Map<String, Image> images = new HashMap<String, Image>();

    private SharedPEImages() {
    }

    /** @return the icon named {@code name}, such as "method.gif"; needs a display */
    public static synchronized Image getPEImage(String name) {
        Image image = images.get(name);
        if (image == null) {
            try (InputStream in = SharedPEImages.class.getResourceAsStream(name)) {
                image = new Image(Display.getDefault(), in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            images.put(name, image);
        }
        return image;
    }
}
