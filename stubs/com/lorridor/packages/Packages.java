// Stand-in for the host's list of installed packages (the host can't be had; see README.md).
package com.lorridor.packages;

import com.lorridor.utils.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The installed packages. */
public class Packages {

    private final List<IPackageAPI> packages;

    /** @param packages the installed packages */
    public Packages(IPackageAPI... packages) {
        this.packages = Arrays.asList(packages);
    }

    /**
     * @param filter the packages to accept; null for all
     * @return the installed packages that {@code filter} accepts, in installation order
     */
    public List<IPackageAPI> getAccepted(NullPackageFilter filter) {
        final List<IPackageAPI> accepted = new ArrayList<IPackageAPI>();
        for (IPackageAPI pak : packages) {
            if (filter == null || filter.accept(pak)) {
                accepted.add(pak);
            }
        }
        return accepted;
    }

    /**
     * @param filter the packages to search; null for all
     * @param path a relative path with {@code \} or {@code /} separators
     * @return the accepted package whose copy of {@code path} was modified last, or null when none holds it
     */
    @Nullable
    public IPackageAPI findPakWithNewestFile(NullPackageFilter filter, String path) {
        IPackageAPI newest = null;
        long newestTime = 0;
        for (IPackageAPI pak : getAccepted(filter)) {
            final File file = getFile(pak, path);
            if (file.isFile() && (newest == null || file.lastModified() > newestTime)) {
                newest = pak;
                newestTime = file.lastModified();
            }
        }
        return newest;
    }

    /** @return the file of {@code pak} at the relative {@code path}, which may not exist */
    public static File getFile(IPackageAPI pak, String path) {
        return new File(pak.getFolder(), path.replace('\\', '/'));
    }
}
