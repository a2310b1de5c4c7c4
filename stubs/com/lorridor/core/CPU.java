// Stand-in for the host's CPU of a project (the host can't be had; see README.md).
package com.lorridor.core;

/** The CPU of a project. */
public class CPU {

    private final String type;
    private final String variant;
    private final String family;
    private final String subFamily;
    private boolean peslEnabled;

    /** Creates a CPU with PESL support off. */
    public CPU(String type, String variant, String family, String subFamily) {
        this.type = type;
        this.variant = variant;
        this.family = family;
        this.subFamily = subFamily;
    }

    /** @return the chip id */
    public String getType() {
        return type;
    }

    /** @return the chip variant */
    public String getCpuVariant() {
        return variant;
    }

    /** @return the family, such as "56800" */
    public String getCpuFamily() {
        return family;
    }

    /** @return the sub-family */
    public String getCpuSubFamily() {
        return subFamily;
    }

    /** @return whether PESL support is on */
    public boolean isPESLEnabled() {
        return peslEnabled;
    }

    /** Turns PESL support on or off. */
    public void setPESLEnabled(boolean enabled) {
        peslEnabled = enabled;
    }
}
