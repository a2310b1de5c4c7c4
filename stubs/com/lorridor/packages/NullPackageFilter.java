// Stand-in for the host's package filters (the host can't be had; see README.md).
package com.lorridor.packages;

import com.lorridor.utils.NonNull;

/** A package filter that accepts every package. */
public final class NullPackageFilter {

    /** Accepts every package. */
    @NonNull
    public static final NullPackageFilter INSTANCE = new NullPackageFilter();

    /** Accepts every package that holds system files, which is every package here. */
    @NonNull
    public static final NullPackageFilter SYSTEM_FILES_PACKAGE_FILTER = new NullPackageFilter();

    private NullPackageFilter() {
    }

    /** @return whether {@code pak} passes the filter */
    public boolean accept(IPackageAPI pak) {
        return true;
    }
}
