// Stand-in for the host's API entry point (the host can't be had; see README.md).
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

/** Gives the host's application; the host sets it. */
public final class PEApi {

    @NonNull
    private static final PEApi DEFAULT = new PEApi();

    private IPEApplication application;

    /** @return the one instance */
    public static PEApi getDefault() {
        return DEFAULT;
    }

    /** @return the running application, or null until the host sets one */
    @Nullable
    public IPEApplication getPEApplication() {
        return application;
    }

    /** Installs the running application; null removes it. */
    public void setPEApplication(IPEApplication application) {
        this.application = application;
    }
}
