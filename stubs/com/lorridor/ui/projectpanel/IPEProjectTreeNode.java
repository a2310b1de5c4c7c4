// Stand-in for the host's project tree node interface (the host can't be had; see README.md).
package com.lorridor.ui.projectpanel;

/** A node of the project tree. */
public interface IPEProjectTreeNode {
}
