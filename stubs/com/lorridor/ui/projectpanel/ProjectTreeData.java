// Stand-in for the host's project tree node base class (the host can't be had; see README.md).
package com.lorridor.ui.projectpanel;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.utils.Nullable;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.graphics.Image;

/** A node of the project tree whose label is its data as text. */
public class ProjectTreeData implements IPEProjectTreeNode {

    /** What the node shows. */
    protected Object data;

    private final IPEProjectTreeNodeContributor provider;
    private final IFile file;
    private final IPEProject project;
    private final IPEProjectTreeNode parent;
    private Object[] children;
    private String id;
    private int orderIndex;
    private String tooltipText;
    private boolean useWeakReferences = true;

    /** Creates a node of {@code project} under {@code parent}, made by {@code provider}. */
    public ProjectTreeData(IPEProjectTreeNodeContributor provider, IFile file, IPEProject project, Object data,
            IPEProjectTreeNode parent) {
        this.provider = provider;
        this.file = file;
        this.project = project;
        this.data = data;
        this.parent = parent;
    }

    /** @return the data as text */
    public String getLabel() {
        return String.valueOf(data);
    }

    /** @return the contributor that made the node */
    public IPEProjectTreeNodeContributor getProvider() {
        return provider;
    }

    /** @return the project file */
    public IFile getFile() {
        return file;
    }

    /** @return the project of the node */
    public IPEProject getProject() {
        return project;
    }

    /** @return the parent node, or null for a top folder */
    @Nullable
    public IPEProjectTreeNode getParent() {
        return parent;
    }

    /** @return the child nodes, or null for none */
    @Nullable
    public Object[] getChildren() {
        return children;
    }

    /** Sets the child nodes; null for none. */
    public void setChildren(Object[] children) {
        this.children = children;
    }

    /** Sets the id of the node. */
    public void setId(String id) {
        this.id = id;
    }

    /** Sets where the node stands among its siblings. */
    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    /** @return the hover text, or null for none */
    @Nullable
    public String getToolTipText() {
        return tooltipText;
    }

    /** Sets the hover text. */
    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    /** Chooses whether the host may hold the children weakly. */
    public void setUseWeakReferences(boolean useWeakReferences) {
        this.useWeakReferences = useWeakReferences;
    }

    /** @return null: the base node has no icon */
    @Nullable
    public Image getImage() {
        return null;
    }

    /** @return this node when it is an instance of {@code adapter}, else null */
    @Nullable
    @SuppressWarnings("rawtypes")
    public Object getAdapter(Class adapter) {
        return adapter.isInstance(this) ? this : null;
    }
}
