// Stand-in for the host's list of installed packages (the host can't be had; see README.md).
package com.lorridor.packages;

import com.lorridor.utils.Nullable;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The installed packages. */
public class Packages {

    private final List<IPackageAPI> packages;

    /** @param packages the installed packages */
    public Packages(IPackageAPI... packages) {
        this.packages = Arrays.asList(packages);
    }

    /** @return the installed packages */
    public List<IPackageAPI> getAll() {
        return packages;
    }

    /**
     * @param filter the packages to search; null for all
     * @param path a relative path with {@code \} or {@code /} separators
     * @return the accepted package whose copy of {@code path} was modified last, or null when none holds it
     */
    @Nullable
    public IPackageAPI findPakWithNewestFile(NullPackageFilter filter, String path) {
        IPackageAPI newest = null;
        for (IPackageAPI pak : packages) {
            final File file = getFile(pak, path);
            if ((filter == null || filter.accept(pak)) && file.isFile()
                    && (newest == null || file.lastModified() > getFile(newest, path).lastModified())) {
                newest = pak;
            }
        }
        return newest;
    }

    /** @return the file of {@code pak} at the relative {@code path}, which may not exist */
    public static File getFile(IPackageAPI pak, String path) {
        return new File(pak.getFolder(), path.replace('\\', '/'));
    }
}
