// Stand-in for the host's update packages (the host can't be had; see README.md).
package com.lorridor.packages;

import java.io.File;

/** An update package, backed here by a folder. */
public class UpdatePackage implements IPackageAPI {

    private final File folder;
    private final long priority;

    /** @param folder the folder holding the update's system files */
    public UpdatePackage(File folder, long priority) {
        this.folder = folder;
        this.priority = priority;
    }

    @Override
    public long getPackagePriority() {
        return priority;
    }

    @Override
    public File getFolder() {
        return folder;
    }
}
