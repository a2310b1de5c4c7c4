/*
 * Menu action that turns PESL on or off for the active CPU of the selected PDD folder. The last
 * selection it sees chooses the folder. The checked state mirrors the CPU flag, and the action is
 * enabled only on a PESL root folder.
 */
package com.lorridor.pdd.projectpanel.menus;

import com.lorridor.core.CPU;
import com.lorridor.pdd.projectpanel.PDDProjectTreeData;
import com.lorridor.ui.menus.SingleSelectionAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class PeslSupportAction extends SingleSelectionAction {
	
    private PDDProjectTreeData folder;

    public void run(IAction action) {
        if (folder!=null) {
            CPU cpu = folder.getProject().getActiveCpu();
            if (cpu!=null) {
                // The new checked state is written straight to the CPU; with no active CPU the
                // click has no effect.
                cpu.setPESLEnabled(action.isChecked());
            }
        }
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	    super.selectionChanged(action, selection);
        if (getSelectionElement()!=null) {
            // The selected element is assumed to be a PDD folder node.
            folder = (PDDProjectTreeData) getSelectionElement();
            action.setChecked(folder.isEnabled());
            action.setEnabled(folder.isEnableSupport());
        } else {
            folder = null;
            action.setEnabled(false);
        }
	}

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // no op
    }
}
