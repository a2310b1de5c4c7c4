// Stand-in for the host's component header (the host can't be had; see README.md).
package com.lorridor.core;

/** The header of a component. */
public class ComponentHeader {

    private final boolean peripheralInit;

    /** @param peripheralInit whether the component is a peripheral-init component */
    public ComponentHeader(boolean peripheralInit) {
        this.peripheralInit = peripheralInit;
    }

    /** @return whether the component is a peripheral-init component */
    public boolean isPeripheralInit() {
        return peripheralInit;
    }
}
