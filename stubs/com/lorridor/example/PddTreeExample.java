// Example host (the IDE can't be run here; see README.md): builds the PDD folders of a project as
// the IDE would, prints them, and toggles PESL support.
package com.lorridor.example;

import com.lorridor.core.CPU;
import com.lorridor.core.Component;
import com.lorridor.core.FolderApplication;
import com.lorridor.core.PEApi;
import com.lorridor.core.Project;
import com.lorridor.packages.FolderPackage;
import com.lorridor.pdd.projectpanel.PDDProjectTreeData;
import com.lorridor.pdd.projectpanel.PDDTreeNodeContributor;
import com.lorridor.pdd.projectpanel.menus.PeslSupportAction;
import com.lorridor.ui.projectpanel.IPEProjectTreeNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;

/** Prints the PDD folders of a project and toggles PESL support. */
public final class PddTreeExample {

    private PddTreeExample() {
    }

    /** @param args SYSTEM_FOLDER CHIP FAMILY [PERIPHERY [ADDRESS]] */
    public static void main(String[] args) {
        if (args.length < 3) {
            System.err.println("Arguments: SYSTEM_FOLDER CHIP FAMILY [PERIPHERY [ADDRESS]]");
            return;
        }
        PEApi.getDefault().setPEApplication(new FolderApplication(new FolderPackage(new File(args[0]))));
        final CPU cpu = new CPU(args[1], args[1], args[2], args[2]);
        final Project project = new Project(cpu);
        final PDDTreeNodeContributor contributor = new PDDTreeNodeContributor();
        final List<IPEProjectTreeNode> folders = new ArrayList<IPEProjectTreeNode>(contributor.getProjectFolders(null, project));
        final Map<String, Object> context = new HashMap<String, Object>();
        if (args.length > 3) {
            final Component component = new Component(project, true, false);
            project.getHWProxy().setPeripheryForComponent(component, args[3]);
            if (args.length > 4) {
                component.getScriptVariables().put("PEx_PddMethodFirstParam", args[4]);
            }
            context.put("variables", component.getScriptVariables());
            folders.addAll(contributor.getProjectFolders(null, component));
        }
        for (IPEProjectTreeNode folder : folders) {
            contributor.updateNode(folder);
            print((PDDProjectTreeData) folder, "", context);
        }

        final PeslSupportAction peslSupport = new PeslSupportAction();
        final IAction action = new Action("PESL support", IAction.AS_CHECK_BOX) {
        };
        peslSupport.selectionChanged(action, new StructuredSelection(folders.get(0)));
        System.out.println("PESL support: enabled=" + action.isEnabled() + ", checked=" + action.isChecked());
        action.setChecked(true);
        peslSupport.run(action);
        System.out.println("PESL support checked and run: CPU PESL flag=" + cpu.isPESLEnabled());
    }

    private static void print(PDDProjectTreeData node, String indent, Map<String, Object> context) {
        if (!node.isVisible()) {
            System.out.println(indent + node.getLabel() + " (hidden)");
            return;
        }
        final String more = System.lineSeparator() + indent + "    ";
        System.out.println(indent + node.getLabel() + more + String.valueOf(node.getToolTipText()).replace("\n", more));
        final Object drag = node.getDragDropData(context);
        if (drag != null) {
            System.out.println(indent + "    drag: " + drag.toString().trim());
        }
        if (node.getChildren() != null) {
            final Object[] children = node.getChildren().clone();
            Arrays.sort(children);
            for (Object child : children) {
                print((PDDProjectTreeData) child, indent + "  ", context);
            }
        }
    }
}
