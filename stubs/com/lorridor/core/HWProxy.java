// Stand-in for the host's hardware proxy of a project (the host can't be had; see README.md).
package com.lorridor.core;

import com.lorridor.utils.Nullable;

import java.util.HashMap;
import java.util.Map;

/** Knows which periphery each component of a project drives. */
public class HWProxy {

    private final Map<IComponent, String> peripheries = new HashMap<IComponent, String>();

    /** @return the periphery of {@code component}, or null when it names none */
    @Nullable
    public String getPeripheryForComponent(IComponent component) {
        return peripheries.get(component);
    }

    /** Sets the periphery of {@code component}. */
    public void setPeripheryForComponent(IComponent component, String periphery) {
        peripheries.put(component, periphery);
    }
}
