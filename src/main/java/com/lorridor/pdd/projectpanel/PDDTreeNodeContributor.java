/*
 * Adds PDD folders to the project tree and refreshes them when the active CPU changes. Under a
 * project it adds a global folder with every module, and under a component that does peripheral
 * initialization it adds a folder bound to that component. updateNode reloads the folder's PDD
 * file only when the CPU variant no longer matches the loaded chip ID, and otherwise only
 * recomputes component macros.
 */
package com.lorridor.pdd.projectpanel;

import com.lorridor.core.CPU;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.pdd.PddFactory;
import com.lorridor.pdd.macros.PddInfo;
import com.lorridor.ui.projectpanel.IPEProjectTreeNode;
import com.lorridor.ui.projectpanel.IPEProjectTreeNodeContributor;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IFile;

public class PDDTreeNodeContributor implements IPEProjectTreeNodeContributor {
	
	@NonNull
	private static final String PDD_FOLDER_NAME = "PDD";   

	@NonNull
	private static final String PDD_FOLDER_ID = "pdd";
	
	public Collection<IPEProjectTreeNode> getProjectFolders(IFile PEProjectFile, Object parentNode) {

        Collection<IPEProjectTreeNode> list = new ArrayList<IPEProjectTreeNode>();
		if (parentNode instanceof IPEProject) {
			
			IPEProject project = (IPEProject) parentNode;
			
			PDDProjectTreeData pddFolder = new PDDProjectTreeData(this, PEProjectFile, project, PDD_FOLDER_NAME, null);
			pddFolder.setId("com.lorridor.project.tree.pdd");
			pddFolder.setOrderIndex(10); 
			pddFolder.setTooltipText("This folder contains PDD macros for all available peripherals." );
			
			list.add(pddFolder);
		} else if (parentNode instanceof IComponent) {
            IComponent comp = (IComponent) parentNode;
            // Unsupported components get no PDD folder.
            if (comp.isUnsupported()) {
                return list;
            }
            if (comp.getHeader().isPeripheralInit()) {
                IPEProject project = comp.getProject();
                
                // A component folder gets the short ID "pdd" and, unlike the project folder, no
                // fixed tooltip; its tooltip comes from its matched modules.
                PDDProjectTreeData pddFolder = new PDDProjectTreeData(this, PEProjectFile, project, PDD_FOLDER_NAME, null);
                pddFolder.setId(PDD_FOLDER_ID);
                pddFolder.setOrderIndex(10); 
                pddFolder.setComponent(comp);
                list.add(pddFolder);
            }
		}
		return list;
	}

	public void updateNode(IPEProjectTreeNode treeNode) {
	    if (treeNode instanceof PDDProjectTreeData) {
	        PDDProjectTreeData pddNode = (PDDProjectTreeData)treeNode;
	        IPEProject project = pddNode.getProject();
	        Object pdd = pddNode.getPdd();
	        // Only root folders holding a PddInfo or nothing are refreshed here; module and macro
	        // nodes are rebuilt by their root.
	        if ((pdd!=null) && (!(pdd instanceof PddInfo))) {
	            return;
	        }
	        CPU cpu = project.getActiveCpu();
	        if (cpu==null) {
	            // Without an active CPU the folder is emptied and becomes hidden.
	            pddNode.setPdd(null);
	        } else {
    	        PddInfo info = (PddInfo)pddNode.getPdd();
    	        if (info!=null) {
    	            String chipId = info.getChipId();
    	            // A matching variant means the loaded file still applies, so only the
    	            // component macro list is checked again.
    	            if (cpu.getCpuVariant().equals(chipId)) {
    	                //same PDD file
    	                pddNode.update();
    	                return;
    	            }
    	        }
    	        info = PddFactory.loadPddInfo(cpu.getType(),cpu.getCpuFamily(),cpu.getCpuSubFamily());
                pddNode.setPdd(info);
                // setPdd has already rebuilt the children; update does nothing more for a project
                // folder and returns early for a component folder whose modules are unchanged.
                pddNode.update();
	        }
	    }
	}
}
