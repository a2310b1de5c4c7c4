/*
 * Builds and holds the PDD part of the project tree, where one node type stands for a PDD file
 * (PddInfo), a module (PddModule), a macro (PddMacro) or nothing (null). Calling setPdd with a
 * PddInfo builds the tree below it: a project-level folder gets one child per module, and each
 * module gets one child per macro. A folder bound to a component instead gets a flat list of the
 * macros from the modules that match that component's peripheries. Labels, tooltips, icons,
 * visibility and drag-and-drop text all depend on which of these types the node holds.
 */
package com.lorridor.pdd.projectpanel;

import com.lorridor.core.CPU;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.SharedPEImages;
import com.lorridor.pdd.macros.PddInfo;
import com.lorridor.pdd.macros.PddMacro;
import com.lorridor.pdd.macros.PddModule;
import com.lorridor.ui.projectpanel.IPEProjectTreeNode;
import com.lorridor.ui.projectpanel.IPEProjectTreeNodeContributor;
import com.lorridor.ui.projectpanel.ProjectTreeData;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.graphics.Image;

/**
 * This class represent the part of the project tree that contains PDD macros.
 */
public class PDDProjectTreeData extends ProjectTreeData implements Comparable{
    
    /**
     * Holds a PddInfo, PddModule, PddMacro or null, and every getter below branches on which one
     * it is.
     */
    private Object pdd;

    /**
     * Chip ID taken from the PddInfo and passed down to children, so module and macro lists are
     * filtered for the same chip at every level.
     */
    private String chipId;
    
    /**
     * When set, this node lists only the macros of the component's peripheries rather than the
     * full module tree.
     */
    private IComponent component;
    
    /**
     * Modules used the last time component macros were built; it lets an unchanged set skip
     * rebuilding and supplies the folder tooltip.
     */
    private Collection<PddModule> componentModules;
    
    public PDDProjectTreeData(IPEProjectTreeNodeContributor provider, IFile file,
            IPEProject project, Object data, IPEProjectTreeNode parent) {
        super(provider, file, project, data, parent);
        setUseWeakReferences(false);
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String getLabel() {
        if (pdd != null && pdd instanceof PddInfo) {
            PddInfo info = (PddInfo) pdd;
            return info.getPddName();
        }
        return super.getLabel();
    }
    
    /**
     * The chip ID must be set before children are built, because the filtering in this method and
     * in getMacrosForModule reads it.
     */
    public void setPdd(Object aPdd) {
        pdd = aPdd;
        if (pdd instanceof PddInfo) {
            PddInfo info = (PddInfo) pdd;
            setChipId(info.getChipId());
            // A project-level folder shows every filtered module; a component folder takes the
            // other branch.
            if (component == null) {
                PddModule[] modules = info.getModulesFiltered(getChipId());
                PDDProjectTreeData[] modulesTree = new PDDProjectTreeData[modules.length];
                int index = 0;
                for (PddModule module :modules) {
                    modulesTree[index] = new PDDProjectTreeData(getProvider(),getFile(),getProject(),module.getName(), getParent());
                    modulesTree[index].setChipId(info.getChipId());
                    // Calling setPdd on the child with its module fills that child with macro
                    // nodes, which gives the three-level tree.
                    modulesTree[index].setPdd(module);
                    index++;
                }
                setChildren(modulesTree);
            } else {
                updateComponentMacros();
            }
        } else if (pdd instanceof PddModule) {
            PddModule module = (PddModule) pdd;
            setChildren(getMacrosForModule(module));
        } else if (pdd == null) {
            // With no PDD loaded, for example when there is no active CPU, the node loses all its
            // children.
            setChildren(null);
        }
    }
    
    @NonNull
    private Collection<PddModule> findModulesForComponent(IComponent aComponent) {
        String periphery = 
            getProject().getHWProxy().getPeripheryForComponent(aComponent);
        Collection<String> allPeriphs = new ArrayList<String>();
        if (periphery!=null) {
            allPeriphs.add(periphery);
        }
        // The script variable can name extra peripheries separated by semicolons; for example
        // "ADC0;ADC1" adds ADC0 and ADC1 to the one reported by the hardware proxy.
        String periphString = aComponent.getScriptVariable("PEx_PddPeripheries");
        if (periphString!=null) {
            String[] periphsArr = periphString.split(";");
            allPeriphs.addAll(Arrays.asList(periphsArr));
        }
        ArrayList<PddModule> result = new ArrayList<>();
        // If the hardware proxy reports no periphery, the result stays empty even when the script
        // variable lists some.
        if (periphery==null) {
            return result;
        }
        if (pdd instanceof PddInfo) {
            PddInfo pddInfo = (PddInfo) pdd;
            for (PddModule module : pddInfo.getModulesFiltered(getChipId())) {
                // Modules match by exact name only.
                if (allPeriphs.contains(module.getName())) {
                    result.add(module);
                }
            }
            return result;
        } else {
            return result;
        }
    }
    
    @NonNull
    private PDDProjectTreeData[] getMacrosForModule(PddModule module) {
        PddMacro[] macros = module.getMacrosFiltered(getChipId());
        PDDProjectTreeData[] macrosTree = new PDDProjectTreeData[macros.length];
        int index = 0;
        for (PddMacro macro :macros) {
            macrosTree[index] = new PDDProjectTreeData(getProvider(),getFile(),getProject(),macro.getName(), getParent());
            macrosTree[index].setChipId(getChipId());
            // Passing the component down lets each macro node return it through getAdapter.
            macrosTree[index].setComponent(component);
            macrosTree[index].setPdd(macro);
            index++;
        }
        return macrosTree;        
    }

    protected void setChipId(String aChipId) {
        chipId = aChipId;
    }

    public String getChipId() {
        return chipId;
    }

    public Object getPdd() {
        return pdd;
    }

    @Override
    public String getToolTipText() {
        if (pdd instanceof PddInfo) {
            // Only component folders have cached modules; their tooltip joins the module tooltips
            // with newlines, and with none cached the tooltip falls back to the inherited one.
            if (componentModules!=null) {
                    StringBuffer buff = new StringBuffer();
                    for (PddModule module : componentModules) {
                        if (buff.length()!=0) {
                            buff.append("\n");
                        }
                        buff.append(module.getTooltip());
                    }
                    return buff.toString();
            }
        } else if (pdd instanceof PddModule) {
            PddModule module = (PddModule) pdd;
            return module.getTooltip();
        } else if (pdd instanceof PddMacro) {
            PddMacro macro = (PddMacro) pdd;
            return macro.getTooltip();
        } 
        return super.getToolTipText();
    }

    @Override
    public Image getImage() {
        if (pdd instanceof PddInfo) {
            return super.getImage();
        } else if (pdd instanceof PddModule) {
            return super.getImage();
        } else if (pdd instanceof PddMacro) {
            return SharedPEImages.getPEImage("method.gif");
        } 
        return super.getImage();
    }

    public Object getDragDropData(Map<String, Object> context) {
        if (pdd instanceof PddMacro) {
            PddMacro macro = (PddMacro) pdd;
            // Drag-and-drop text is the macro expanded by its own module using the caller's
            // context; nodes other than macros give null.
            return macro.getModule().expandMacro(macro, context);
        } 
        return null;
    }

    public boolean isEnableSupport() {
        if (pdd instanceof PddInfo) {
            // PESL support can be switched only on a root node whose PDD file is named "PESL".
            return "PESL".equals(((PddInfo)pdd).getPddName());
        }
        return false;
    }
    
    public boolean isEnabled() {
        // The checked state comes from the active CPU, so with no CPU it reads as disabled.
        CPU cpu = getProject().getActiveCpu();
        if (cpu==null) {
            return false;
        }
        return cpu.isPESLEnabled();
    }
        
    public boolean isVisible() {
        if (component!=null) {
            // A component folder or module is shown only when it has children, while a macro is
            // always shown.
            if (((pdd!=null) && (getChildren()!=null) && (getChildren().length>0)) ||
                (pdd instanceof PddMacro)) {
                    return true;
                }
        } else {
            // Without a component, a node with nothing loaded, or a PDD root with no modules,
            // stays hidden.
            if ((pdd==null) || 
                ((pdd instanceof PddInfo) && ((getChildren()==null) || (getChildren().length==0)))) {
                    return false;
                }
            return true;
        }
        return false;
    }
    
    public boolean expandNodeByDefault() {
        return false;
    }

    public int compareTo(Object o) {
        if (o instanceof PDDProjectTreeData) {
            PDDProjectTreeData otherPdd = (PDDProjectTreeData)o;
            // Sorting is by label, so the PDD name or the module or macro name decides the order.
            return getLabel().compareTo(otherPdd.getLabel());
        }
        // Objects of other types compare as equal.
        return 0;
    }

    public void setComponent(IComponent aComponent) {
        component = aComponent;
    }
    
    @Nullable
    public IComponent getComponent() {
        return component;
    }

    public void update() {
        updateComponentMacros();
    }
    
    protected void updateComponentMacros() {
        if (component==null) {
            return;
        }
        Collection<PddModule> modules = findModulesForComponent(component);
        // If no module matches, the node gets an empty children array and the cache is cleared, so
        // a later match forces a rebuild.
        if (modules.isEmpty()) {
            setChildren(new Object[0]);
            componentModules = null;            
        } else if (!modules.equals(componentModules)) {
            ArrayList<PDDProjectTreeData> macros = new ArrayList<PDDProjectTreeData>();
            for (PddModule module : modules) {
                macros.addAll(Arrays.asList(getMacrosForModule(module)));
            }
            setChildren(macros.toArray());                    
            componentModules = modules;                            
        }
    }
    
    @Override
    public Object getAdapter(Class adapter) {
        Object obj = super.getAdapter(adapter);
        // The bound component is offered only when the inherited adapter lookup finds nothing for
        // IComponent.
        if ((obj==null) && (IComponent.class==adapter)) {
            obj = component;
        }
        return obj;
    }

}
