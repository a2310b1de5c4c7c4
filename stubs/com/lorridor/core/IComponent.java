// Stand-in for the host's component interface (the host can't be had; see README.md).
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.utils.Nullable;

/** A component of a project. */
public interface IComponent {

    /** @return the value of a script variable, or null when it is not set */
    @Nullable
    String getScriptVariable(String name);

    /** @return whether the component is unsupported */
    boolean isUnsupported();

    /** @return the component's header */
    ComponentHeader getHeader();

    /** @return the project that holds the component */
    IPEProject getProject();
}
