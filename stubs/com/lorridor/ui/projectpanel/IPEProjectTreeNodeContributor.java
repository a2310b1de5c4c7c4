// Stand-in for the host's project tree contributor interface (the host can't be had; see
// README.md).
package com.lorridor.ui.projectpanel;

import java.util.Collection;

import org.eclipse.core.resources.IFile;

/** Adds folders to the project tree and keeps them up to date. */
public interface IPEProjectTreeNodeContributor {

    /**
     * @param projectFile the project file
     * @param parentNode the project or the component whose folders are asked for
     * @return the folders to show under {@code parentNode}
     */
    Collection<IPEProjectTreeNode> getProjectFolders(IFile projectFile, Object parentNode);

    /** Refreshes a node that this contributor made. */
    void updateNode(IPEProjectTreeNode treeNode);
}
