// Stand-in for the host's interfaces of the application and its projects (the host can't be had;
// see README.md).
package com.lorridor.core;

import com.lorridor.packages.NullPackageFilter;
import com.lorridor.packages.Packages;
import com.lorridor.utils.Nullable;

import java.io.InputStream;

import org.jdom.Document;

/** Holds the interfaces of the host's application and projects. */
public interface PEinterface {

    /** The running application and its system files. */
    interface IPEApplication {

        /** @return the installed packages */
        Packages getPackages();

        /** @return an open stream of the newest copy of a system file, or null when none holds it */
        @Nullable
        InputStream getSystemFile(NullPackageFilter filter, String path);

        /** @return the newest copy of a system file parsed, or null when missing or not well-formed */
        @Nullable
        Document getSystemFileAsDocument(NullPackageFilter filter, String path);

        /**
         * @param pattern a relative path with a {@code *} wildcard in its file name
         * @return the sorted relative names of the matching system files, each once
         */
        String[] findAllFiles(NullPackageFilter filter, String pattern, int mode);
    }

    /** A project with its active CPU. */
    interface IPEProject {

        /** @return the active CPU, or null when the project has none */
        @Nullable
        CPU getActiveCpu();

        /** @return the hardware of the project */
        HWProxy getHWProxy();
    }
}
