// Stand-in for the host's project (the host can't be had; see README.md).
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;

/** A project with an active CPU and its hardware. */
public class Project implements IPEProject {

    private final CPU cpu;
    private final HWProxy hwProxy = new HWProxy();

    /** @param cpu the active CPU, or null for none */
    public Project(CPU cpu) {
        this.cpu = cpu;
    }

    @Override
    public CPU getActiveCpu() {
        return cpu;
    }

    @Override
    public HWProxy getHWProxy() {
        return hwProxy;
    }
}
