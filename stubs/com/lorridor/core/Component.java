// Stand-in for the host's component (the host can't be had; see README.md).
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;

import java.util.HashMap;
import java.util.Map;

/** A component of a project with its script variables. */
public class Component implements IComponent {

    private final IPEProject project;
    private final ComponentHeader header;
    private final boolean unsupported;
    private final Map<String, String> scriptVariables = new HashMap<String, String>();

    /** Creates a component of {@code project}. */
    public Component(IPEProject project, boolean peripheralInit, boolean unsupported) {
        this.project = project;
        this.header = new ComponentHeader(peripheralInit);
        this.unsupported = unsupported;
    }

    /** @return the script variables, to read and to fill */
    public Map<String, String> getScriptVariables() {
        return scriptVariables;
    }

    @Override
    public String getScriptVariable(String name) {
        return scriptVariables.get(name);
    }

    @Override
    public boolean isUnsupported() {
        return unsupported;
    }

    @Override
    public ComponentHeader getHeader() {
        return header;
    }

    @Override
    public IPEProject getProject() {
        return project;
    }
}
