// Stand-in for the host's package interface (the host can't be had; see README.md).
package com.lorridor.packages;

import java.io.File;

/** An installed package of system files, backed here by a folder. */
public interface IPackageAPI {

    /** @return the priority of the package */
    long getPackagePriority();

    /** @return the folder that holds the package's system files */
    File getFolder();
}
