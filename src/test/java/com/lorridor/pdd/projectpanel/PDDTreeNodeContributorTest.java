/*
 * Tests the PDD folders that the contributor adds to the project tree. Before each test a folder
 * application is installed over a shared temporary folder holding family FAM, with modules GPIO
 * and TMR, and a 56800 PESL file for chip P. The folder helper asks the contributor for the one
 * folder under a project or component and updates it. The tests then check children, labels,
 * tooltips, adapters, drag-and-drop text and the PESL support action.
 */
package com.lorridor.pdd.projectpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.CPU;
import com.lorridor.core.Component;
import com.lorridor.core.FolderApplication;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEApi;
import com.lorridor.core.Project;
import com.lorridor.packages.FolderPackage;
import com.lorridor.pdd.macros.PddMacro;
import com.lorridor.pdd.macros.PddMacroArgument;
import com.lorridor.pdd.macros.PddMacroEnum;
import com.lorridor.pdd.projectpanel.menus.PeslSupportAction;
import com.lorridor.ui.projectpanel.IPEProjectTreeNode;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDDTreeNodeContributorTest {

    /**
     * Every sample macro starts with this peripheral_address argument, which is the slot that drag
     * and drop fills with a base address in macroNodeDragsTheMacroCallWithTheAddress.
     */
    static final String BASE = "<argument><name>Base</name><type>peripheral_address</type><description>Base address.</description></argument>";

    /**
     * A class rule, so one folder is shared by all tests; setup rewrites the same files each time.
     */
    @ClassRule
    public static TemporaryFolder system = new TemporaryFolder();

    private final PDDTreeNodeContributor contributor = new PDDTreeNodeContributor();

    static void write(String path, String text) throws Exception {
        final File file = new File(system.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    @Before
    public void installApplication() throws Exception {
        // GPIO_Set is open to every CPU while GPIO_Read is limited to CPU B, and the OUT enum
        // value has no hint.
        write("lib/FAM/pdd/xml/GPIO.xml", "<module_macros><module><name>GPIO</name><description>General purpose I/O</description>"
                + "<low_level_module>true</low_level_module><macros>"
                + "<macro><name>GPIO_Set</name><hint>Sets pins.</hint><arguments>" + BASE
                + "<argument><name>Dir</name><type>enum</type><description>Direction.</description><enum_values>"
                + "<enum_value><name>IN</name><hint>Input</hint></enum_value><enum_value><name>OUT</name></enum_value>"
                + "</enum_values></argument><argument><name>Mask</name><type>number</type><description>Pins.</description>"
                + "</argument></arguments></macro>"
                + "<macro><name>GPIO_Read</name><hint>Reads.</hint><supported_cpus><supported_cpu>B</supported_cpu>"
                + "</supported_cpus><arguments>" + BASE + "</arguments><result><type>number</type><hint>Pin values.</hint>"
                + "</result></macro></macros></module></module_macros>");
        // TMR is limited to CPU A, so a project for chip B sees only GPIO.
        write("lib/FAM/pdd/xml/TMR.xml", "<module_macros><module><name>TMR</name><description>Timer</description>"
                + "<supported_cpus><supported_cpu>A</supported_cpu></supported_cpus><macros><macro><name>TMR_Load</name>"
                + "<hint>Loads.</hint><arguments>" + BASE + "</arguments></macro></macros></module></module_macros>");
        // A PESL module with a call-as name and one method without parameters, for the 56800
        // family.
        write("PESL/56800/Config/P.pesl", "[Module]\nModule=GPIO\nModuleHint=General purpose I/O\nPESLModule=yes\n"
                + "CallAs=GPIO_A\nMethod=ioctlGPIO_SET\nHint=Sets.\nResult=NULL\n[_end_]\n");
        PEApi.getDefault().setPEApplication(new FolderApplication(new FolderPackage(system.getRoot())));
    }

    @After
    public void removeApplication() {
        PEApi.getDefault().setPEApplication(null);
    }

    static Project project(String chip, String family) {
        return new Project(new CPU(chip, chip, family, family));
    }

    /** Gets the one folder for {@code parent} and updates it, as the IDE does. */
    private PDDProjectTreeData folder(Object parent) {
        // Exactly one folder is expected; updateNode is what fills its children, so the folder is
        // updated before any test reads them.
        final Collection<IPEProjectTreeNode> folders = contributor.getProjectFolders(null, parent);
        assertEquals(1, folders.size());
        final PDDProjectTreeData folder = (PDDProjectTreeData) folders.iterator().next();
        contributor.updateNode(folder);
        return folder;
    }

    static List<String> labels(PDDProjectTreeData node) {
        final List<String> labels = new ArrayList<String>();
        for (Object child : node.getChildren()) {
            labels.add(((PDDProjectTreeData) child).getLabel());
        }
        // Labels are sorted so that comparisons do not depend on the order in which the node
        // returns its children.
        Collections.sort(labels);
        return labels;
    }

    static PDDProjectTreeData child(PDDProjectTreeData node, String label) {
        for (Object child : node.getChildren()) {
            if (((PDDProjectTreeData) child).getLabel().equals(label)) {
                return (PDDProjectTreeData) child;
            }
        }
        // The failure lists the labels that were found.
        throw new AssertionError(label + " not in " + labels(node));
    }

    static Component component(Project project, String periphery, String... variables) {
        final Component component = new Component(project, true, false);
        project.getHWProxy().setPeripheryForComponent(component, periphery);
        // Each pair of strings after the periphery is a script variable name followed by its
        // value.
        for (int i = 0; i < variables.length; i += 2) {
            component.getScriptVariables().put(variables[i], variables[i + 1]);
        }
        return component;
    }

    @Test
    public void projectFolderHoldsModulesAndMacrosOfTheChip() {
        final PDDProjectTreeData folder = folder(project("A", "FAM"));
        assertTrue(folder.isVisible());
        // Chip A gets GPIO, holding only GPIO_Set because GPIO_Read is limited to B, and TMR; chip
        // B gets GPIO but not TMR.
        assertEquals(Arrays.asList("GPIO", "TMR"), labels(folder));
        assertEquals(Arrays.asList("GPIO_Set"), labels(child(folder, "GPIO")));
        assertEquals(Arrays.asList("TMR_Load"), labels(child(folder, "TMR")));
        assertEquals(Arrays.asList("GPIO"), labels(folder(project("B", "FAM"))));
    }

    @Test
    public void projectFolderWithoutCpuIsHiddenAndSameChipKeepsItsPdd() {
        // A project without a CPU gives a hidden folder with no children.
        final PDDProjectTreeData none = folder(new Project(null));
        assertNull(none.getChildren());
        assertFalse(none.isVisible());

        final PDDProjectTreeData folder = folder(project("A", "FAM"));
        final Object pdd = folder.getPdd();
        // The application is removed before the second update, so getting the same PDD object back
        // shows it was kept for the unchanged chip and not reloaded.
        PEApi.getDefault().setPEApplication(null);
        contributor.updateNode(folder);
        assertSame(pdd, folder.getPdd());
    }

    @Test
    public void componentFolderHoldsTheMacrosOfItsPeripheries() {
        final Project project = project("A", "FAM");
        // The component's own periphery GPIO and the extra periphery TMR listed in its variables
        // both add their macros.
        final Component component = component(project, "GPIO", "PEx_PddPeripheries", "TMR");
        final PDDProjectTreeData folder = folder(component);
        assertTrue(folder.isVisible());
        assertEquals(Arrays.asList("GPIO_Set", "TMR_Load"), labels(folder));
        // The tooltip has one line per module: the module's hint followed by the header file named
        // after the module.
        assertEquals("General purpose I/O. The interface is defined in the \"GPIO.h\" file.\n"
                + "Timer. The interface is defined in the \"TMR.h\" file.", folder.getToolTipText());
        // Macro nodes under a component adapt to that component.
        assertSame(component, child(folder, "TMR_Load").getAdapter(IComponent.class));
    }

    @Test
    public void componentFolderOnlyForSupportedPeripheralInitComponentsWithAPeriphery() {
        final Project project = project("A", "FAM");
        // The flag combinations (true, true) and (false, false) give no folder, unlike (true,
        // false), which the component helper uses.
        assertTrue(contributor.getProjectFolders(null, new Component(project, true, true)).isEmpty());
        assertTrue(contributor.getProjectFolders(null, new Component(project, false, false)).isEmpty());
        // With no periphery the extra TMR is not used either, which leaves an empty, hidden
        // folder.
        final PDDProjectTreeData folder = folder(component(project, null, "PEx_PddPeripheries", "TMR"));
        assertEquals(0, folder.getChildren().length);
        assertFalse(folder.isVisible());
    }

    @Test
    public void nodesGiveLabelsTooltipsOrderAndAdapters() {
        final PDDProjectTreeData folder = folder(project("A", "FAM"));
        // The label is the PDD name: the default PDD here, and PESL for the 56800 chip at the end
        // of this test.
        assertEquals("PDD", folder.getLabel());
        assertEquals("This folder contains PDD macros for all available peripherals.", folder.getToolTipText());
        final PDDProjectTreeData gpio = child(folder, "GPIO");
        assertEquals("General purpose I/O. The interface is defined in the \"GPIO.h\" file.", gpio.getToolTipText());
        // Module nodes are ordered by label.
        assertTrue(gpio.compareTo(child(folder, "TMR")) < 0);
        // A node adapts to its own class, but a node under a project folder has no component.
        assertSame(gpio, gpio.getAdapter(PDDProjectTreeData.class));
        assertNull(gpio.getAdapter(IComponent.class));
        // The macro tooltip lists each argument with its description and indents enum values below
        // it, each with its hint when one is given. It ends with "No result." when the macro has
        // no result and with the header of its module.
        assertEquals("Sets pins.\nParameters:\n  -  Base: Base address.\n  -  Dir: Direction.\n   - IN - Input\n   - OUT"
                + "\n  -  Mask: Pins.\nResult: No result.\nDefined in \"GPIO.h\"",
                child(gpio, "GPIO_Set").getToolTipText());
        assertEquals("PESL", folder(project("P", "56800")).getLabel());
    }

    @Test
    public void enumTooltipStopsAfterSixteenValues() {
        final PddMacroArgument arg = new PddMacroArgument();
        arg.setName("Pin");
        arg.setType(PddMacroArgument.TYPE_ENUM);
        // Twenty values are added; the tooltip shows P0 to P15 and then a single "..." line.
        for (int i = 0; i < 20; i++) {
            arg.addEnum(new PddMacroEnum("P" + i, ""));
        }
        final PddMacro macro = new PddMacro();
        macro.setHint("Sets.");
        macro.setArguments(new PddMacroArgument[] { arg });
        final String tooltip = macro.getTooltip();
        assertTrue(tooltip, tooltip.contains("\n   - P15\n  -   ...\nResult: No result."));
    }

    @Test
    public void macroNodeDragsTheMacroCallWithTheAddress() {
        final Project project = project("A", "FAM");
        // PEx_PddPeripheries and PEx_PddPeripheriesFirstParams are parallel ;-separated lists, so
        // GPIO pairs with GPIOB_BASE and TMR pairs with TMR0_BASE.
        final Component component = component(project, "GPIO", "PEx_PddMethodFirstParam", "GPIOA_BASE",
                "PEx_PddPeripheries", "GPIO;TMR", "PEx_PddPeripheriesFirstParams", "GPIOB_BASE;TMR0_BASE");
        final PDDProjectTreeData folder = folder(component);
        final Map<String, Object> context = Collections.<String, Object>singletonMap("variables", component.getScriptVariables());
        // The address paired with the macro's module fills the first argument of the dragged call.
        assertEquals("GPIO_Set(GPIOB_BASE,);" + UtilsText.platformEOL, child(folder, "GPIO_Set").getDragDropData(context));
        assertEquals("TMR_Load(TMR0_BASE);" + UtilsText.platformEOL, child(folder, "TMR_Load").getDragDropData(context));
        component.getScriptVariables().remove("PEx_PddPeripheries");
        // Without the periphery lists, the component's PEx_PddMethodFirstParam value is used
        // instead.
        assertEquals("TMR_Load(GPIOA_BASE);" + UtilsText.platformEOL, child(folder, "TMR_Load").getDragDropData(context));
        // With no context no address is known, and the call is written with empty arguments.
        assertEquals("TMR_Load();" + UtilsText.platformEOL, child(folder, "TMR_Load").getDragDropData(null));
        // A folder node gives no drag text.
        assertNull(folder.getDragDropData(context));

        final PDDProjectTreeData pesl = child(folder(project("P", "56800")), "GPIO");
        // A PESL macro drags as the PESL call with the module's call-as name and the method name.
        assertEquals("PESL(GPIO_A, ioctlGPIO_SET, ...);" + UtilsText.platformEOL, child(pesl, "ioctlGPIO_SET").getDragDropData(context));
    }

    @Test
    public void peslSupportIsEnabledOnlyOnAPeslFolderAndRunSetsTheCpuFlag() {
        final Project project = project("P", "56800");
        final PeslSupportAction peslSupport = new PeslSupportAction();
        final IAction action = new Action("PESL support", IAction.AS_CHECK_BOX) {
        };
        final StructuredSelection peslFolder = new StructuredSelection(folder(project));
        peslSupport.selectionChanged(action, peslFolder);
        // On a PESL folder the action is enabled, and its check mark mirrors the CPU's PESL flag,
        // which starts out off.
        assertTrue(action.isEnabled());
        assertFalse(action.isChecked());
        action.setChecked(true);
        // run copies the action's check state into the active CPU.
        peslSupport.run(action);
        assertTrue(project.getActiveCpu().isPESLEnabled());
        action.setChecked(false);
        // Unchecking the action by hand is undone by the next selection change, which reads the
        // flag back from the CPU.
        peslSupport.selectionChanged(action, peslFolder);
        assertTrue(action.isChecked());

        // A non-PESL folder disables and unchecks the action, and an empty selection disables it.
        peslSupport.selectionChanged(action, new StructuredSelection(folder(project("A", "FAM"))));
        assertFalse(action.isEnabled());
        assertFalse(action.isChecked());
        peslSupport.selectionChanged(action, StructuredSelection.EMPTY);
        assertFalse(action.isEnabled());
    }
}
