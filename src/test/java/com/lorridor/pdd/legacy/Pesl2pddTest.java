/*
 * Tests the converter from the line-based PESL format to PddInfo, with convert feeding text to
 * Pesl2pdd.convert as ISO-8859-1 bytes. The PESL sample holds a comment line, a PESL module GPIO
 * with two methods, a low-level module SYS, a header list and an end marker. The tests cover the
 * XML files main writes, how PESL and low-level modules turn methods, parameters and results into
 * macros, and the errors raised for an unknown section and for a missing key.
 */
package com.lorridor.pdd.legacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorridor.pdd.macros.PddInfo;
import com.lorridor.pdd.macros.PddMacro;
import com.lorridor.pdd.macros.PddMacroArgument;
import com.lorridor.pdd.macros.PddModule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Pesl2pddTest {

    /**
     * Semicolon lines are comments. A [Module] section holds key=value lines, where each Method
     * line starts a new macro that the following Hint, Parameter and Result lines fill. [Modules]
     * lists header names, and [_end_] closes the input.
     */
    static final String PESL = String.join("\n",
            "; a comment",
            "[Module]",
            "Module=GPIO",
            "ModuleHint=General purpose I/O",
            "PESLModule=yes",
            "CallAs=GPIO_A",
            "MappingTo=GPIO",
            "Method=ioctlGPIO_SETAS_GPIO",
            "Hint=Sets pins as GPIO.",
            "Parameter=BIT_0 - pin 0",
            "Parameter=NULL",
            "Parameter=BIT_1",
            "Result=NULL",
            "Method=ioctlGPIO_WRITE",
            "Hint=Writes data.",
            "Parameter=UWord16 - value to write",
            "Result=Status",
            "[Module]",
            "Module=SYS",
            "ModuleHint=System",
            "PESLModule=no",
            "Method=SYS_Set",
            "Hint=Sets.",
            "Parameter=Word - level",
            "Parameter=Mask - bits",
            "Result=UWord16",
            "[Modules]",
            "Module=gpio.h",
            "Module=sys.h",
            "[_end_]");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static PddInfo convert(String text) throws IOException {
        return new Pesl2pdd().convert(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void mainWritesXmlAndReloadedXml2() throws Exception {
        final File pesl = tmp.newFile("chip.pesl");
        Files.writeString(pesl.toPath(), PESL);
        // main writes its output next to the input, as the input path plus .xml and plus .xml2;
        // both files are parsed and must list the two modules in input order.
        Pesl2pdd.main(new String[] { pesl.getPath() });
        for (String suffix : new String[] { ".xml", ".xml2" }) {
            final Document doc = new SAXBuilder().build(new File(pesl.getPath() + suffix));
            @SuppressWarnings("unchecked")
            final List<Element> modules = doc.getRootElement().getChildren("module");
            assertEquals(2, modules.size());
            assertEquals("GPIO", modules.get(0).getChildText("name"));
            assertEquals("SYS", modules.get(1).getChildText("name"));
        }
    }

    @Test
    public void peslModuleGetsDeviceIdAndParamWithEnumsOrNumber() throws Exception {
        final PddModule gpio = convert(PESL).getModules()[0];
        // PESLModule=yes gives a module that is not low-level, and its macros are called through
        // the PESL form with the call-as name in the device slot.
        assertFalse(gpio.isLowLevelModule());
        assertEquals("GPIO_A", gpio.getCallAs());
        assertEquals("GPIO", gpio.getMappingTo());
        assertTrue(gpio.getMacroSyntax().startsWith("PESL(#ARCHIO#, #MACRO#, ...);"));
        // Without CallAs and MappingTo both fall back to the module name.
        final PddModule adc = convert("[Module]\nModule=ADC\nModuleHint=Converter\nPESLModule=yes\n[_end_]\n").getModules()[0];
        assertEquals("ADC", adc.getCallAs());
        assertEquals("ADC", adc.getMappingTo());

        final PddMacro setAs = gpio.getMacros()[0];
        final PddMacroArgument[] args = setAs.getArguments();
        // Here the PESL macro gets a deviceId argument of type peripheral_address first, and its
        // three Parameter lines together become one param argument of type enum.
        assertEquals(2, args.length);
        assertEquals("deviceId", args[0].getName());
        assertEquals("peripheral_address", args[0].getType());
        assertEquals("The device", args[0].getHint());
        assertEquals("param", args[1].getName());
        assertEquals("enum", args[1].getType());
        // NULL adds nothing; " - " splits name and hint; no " - " leaves the text as both.
        assertEquals(2, args[1].getEnums().length);
        assertEquals("BIT_0", args[1].getEnums()[0].getName());
        assertEquals("pin 0", args[1].getEnums()[0].getHint());
        assertEquals("BIT_1", args[1].getEnums()[1].getName());
        assertEquals("BIT_1", args[1].getEnums()[1].getHint());
        // Result=NULL gives the type NULL with the hint "No result.".
        assertEquals("NULL", setAs.getResult().getType());
        assertEquals("No result.", setAs.getResult().getHint());

        final PddMacro write = gpio.getMacros()[1];
        // With a single Parameter line, the param argument is a number hinted by the text after "
        // - " and has no enum list; Result=Status keeps Status as the hint under the type untype.
        assertEquals("number", write.getArguments()[1].getType());
        assertEquals("value to write", write.getArguments()[1].getHint());
        assertNull(write.getArguments()[1].getEnums());
        assertEquals("untype", write.getResult().getType());
        assertEquals("Status", write.getResult().getHint());
    }

    @Test
    public void lowLevelModuleGetsOneNumberArgumentPerParameterAndHeadersAreListed() throws Exception {
        final PddInfo info = convert(PESL);
        assertEquals("PESL", info.getPddName());
        // The [Modules] section fills hModules in file order.
        assertArrayEquals(new String[] { "gpio.h", "sys.h" }, info.getHModules());
        final PddModule sys = info.getModules()[1];
        // PESLModule=no gives a low-level module with no call-as name and the plain #MACRO#();
        // syntax.
        assertTrue(sys.isLowLevelModule());
        assertNull(sys.getCallAs());
        assertTrue(sys.getMacroSyntax().startsWith("#MACRO#();"));
        final PddMacro set = sys.getMacros()[0];
        // Each Parameter line becomes its own number argument, named by the text before " - " and
        // hinted by the text after it; Result=UWord16 becomes a number result with UWord16 as its
        // hint.
        assertEquals(2, set.getArguments().length);
        assertEquals("Mask", set.getArguments()[1].getName());
        assertEquals("bits", set.getArguments()[1].getHint());
        assertEquals("number", set.getArguments()[1].getType());
        assertEquals("number", set.getResult().getType());
        assertEquals("UWord16", set.getResult().getHint());
    }

    @Test
    public void unknownSectionAndMissingRequiredKeyFail() throws Exception {
        try {
            // An unknown section name fails with a RuntimeException whose message names the
            // section.
            convert("[Other]\n[_end_]\n");
            fail();
        } catch (RuntimeException e) {
            assertEquals("unknown section Other", e.getMessage());
        }
        try {
            // A [Module] section without ModuleHint fails with an IOException whose message names
            // the missing key.
            convert("[Module]\nModule=GPIO\nPESLModule=yes\n[_end_]\n");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ModuleHint"));
        }
    }
}
