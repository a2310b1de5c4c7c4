/*
 * Checks that PddLoader keeps a PDD intact through an XML round trip. The sample is parsed with
 * JDOM, loaded, saved with savePdd and loaded again. The test then compares every field of
 * modules, macros, arguments, enum values, results, supported CPUs and header names on the
 * reloaded info.
 */
package com.lorridor.pdd.macros;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Arrays;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

public class PddLoaderTest {

    /**
     * GPIO fills every optional element, including a padded supported CPU and a default value,
     * while SYS has only a name, a description and an empty macro list, so both full and bare
     * modules are read back.
     */
    static final String XML = "<module_macros>"
            + "<module><name>GPIO</name><description>General purpose I/O</description>"
            + "<low_level_module>true</low_level_module><call_as>GPIOA</call_as>"
            + "<supported_cpus><supported_cpu> MC56F8013 </supported_cpu></supported_cpus>"
            + "<macros><macro><name>GPIO_Set</name><hint>Sets.</hint>"
            + "<supported_cpus><supported_cpu>MC56F8014</supported_cpu></supported_cpus>"
            + "<arguments><argument><name>Base</name><type>peripheral_address</type><description>Base address.</description>"
            + "<default_value>GPIOA_BASE</default_value></argument>"
            + "<argument><name>Dir</name><type>enum</type><description>Direction.</description><enum_values>"
            + "<enum_value><name>IN</name><hint>Input</hint></enum_value>"
            + "<enum_value><name>OUT</name><hint>Output</hint></enum_value></enum_values></argument></arguments>"
            + "<result><type>number</type><hint>Old value.</hint></result></macro></macros></module>"
            + "<module><name>SYS</name><description>System</description><macros/></module>"
            + "<h_modules><module_name>GPIO.h</module_name><module_name>SYS.h</module_name></h_modules>"
            + "</module_macros>";

    @Test
    public void saveAndLoadKeepModulesMacrosArgumentsEnumsResultCpusAndHeaders() throws Exception {
        final PddLoader loader = new PddLoader();
        final Element root = new SAXBuilder().build(new StringReader(XML)).getRootElement();
        final PddInfo saved = loader.loadPdd(root, "lib\\56800E\\pdd\\xml\\GPIO.xml");
        // The second load is given a different source path, and the reloaded modules report that
        // path, so the source file comes from the load call and not from the saved XML.
        final PddInfo info = loader.loadPdd(loader.savePdd(saved).getRootElement(), "GPIO.xml");

        assertArrayEquals(new String[] { "GPIO.h", "SYS.h" }, info.getHModules());
        assertEquals(2, info.getModules().length);
        final PddModule gpio = info.getModules()[0];
        assertEquals("GPIO", gpio.getName());
        assertEquals("General purpose I/O", gpio.getHint());
        assertFalse(gpio.isLowLevelModule());
        assertEquals("GPIOA", gpio.getCallAs());
        // No mapping_to element is given, so the mapping falls back to the module name.
        assertEquals("GPIO", gpio.getMappingTo());
        // The spaces around the CPU id are trimmed on load.
        assertEquals(Arrays.asList("MC56F8013"), gpio.getSupportedCpus());
        assertEquals("GPIO.xml", gpio.getSourceFile());

        final PddMacro macro = gpio.getMacros()[0];
        assertEquals("GPIO_Set", macro.getName());
        assertEquals("Sets.", macro.getHint());
        assertEquals(Arrays.asList("MC56F8014"), macro.getSupportedCpus());
        // Each macro points back to the module that holds it.
        assertEquals(gpio, macro.getModule());
        final PddMacroArgument base = macro.getArguments()[0];
        assertEquals("Base", base.getName());
        assertEquals("peripheral_address", base.getType());
        assertEquals("Base address.", base.getHint());
        assertEquals("GPIOA_BASE", base.getDefaultValue());
        // An argument without enum_values has a null enum array rather than an empty one, and an
        // argument without default_value has a null default.
        assertNull(base.getEnums());
        final PddMacroArgument dir = macro.getArguments()[1];
        assertNull(dir.getDefaultValue());
        assertEquals(2, dir.getEnums().length);
        assertEquals("OUT", dir.getEnums()[1].getName());
        assertEquals("Output", dir.getEnums()[1].getHint());
        assertEquals("number", macro.getResult().getType());
        assertEquals("Old value.", macro.getResult().getHint());

        final PddModule sys = info.getModules()[1];
        assertTrue(sys.isLowLevelModule());
        assertNull(sys.getCallAs());
        // Without supported_cpus the list is null rather than empty, while an empty macros element
        // gives an empty array.
        assertNull(sys.getSupportedCpus());
        assertEquals(0, sys.getMacros().length);
    }
}
