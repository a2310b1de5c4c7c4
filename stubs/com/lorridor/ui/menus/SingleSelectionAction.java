// Stand-in for the host's single-selection action base class (the host can't be had; see
// README.md).
package com.lorridor.ui.menus;

import com.lorridor.utils.Nullable;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;

/** An action on one selected element. */
public abstract class SingleSelectionAction implements IObjectActionDelegate {

    private Object selectionElement;

    /** Keeps the element of a structured selection of one element; forgets it otherwise. */
    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        selectionElement = null;
        if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).size() == 1) {
            selectionElement = ((IStructuredSelection) selection).getFirstElement();
        }
    }

    /** @return the selected element, or null when not exactly one is selected */
    @Nullable
    public Object getSelectionElement() {
        return selectionElement;
    }
}
