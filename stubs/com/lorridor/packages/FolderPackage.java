// Stand-in for the host's installation-folder package (the host can't be had; see README.md).
package com.lorridor.packages;

import java.io.File;

/** The installation folder as a package. */
public class FolderPackage implements IPackageAPI {

    private final File folder;

    /** @param folder the installation folder */
    public FolderPackage(File folder) {
        this.folder = folder;
    }

    @Override
    public long getPackagePriority() {
        return 0;
    }

    @Override
    public File getFolder() {
        return folder;
    }
}
