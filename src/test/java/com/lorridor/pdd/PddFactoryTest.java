/*
 * Tests how PddFactory finds and merges PDD files for a chip. Before each test a folder
 * application is installed with a system package and an update package in a temporary folder, and
 * it is removed after each test. Each test writes PDD XML, PESL or chip description files into
 * those packages, then checks what loadPddInfo returns or what main prints. Helpers write a
 * one-module PDD file, list module names in order, stamp description files with different dates
 * and write a one-module PESL file.
 */
package com.lorridor.pdd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorridor.core.FolderApplication;
import com.lorridor.core.PEApi;
import com.lorridor.packages.FolderPackage;
import com.lorridor.packages.UpdatePackage;
import com.lorridor.pdd.macros.PddInfo;
import com.lorridor.pdd.macros.PddModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PddFactoryTest {

    /**
     * A fresh temporary root for each test; both packages and the loose files of the main test
     * live under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File system;
    private File update;

    @Before
    public void installApplication() throws Exception {
        system = tmp.newFolder("system");
        update = tmp.newFolder("update");
        // Both packages must be installed before any load, since loadPddInfo returns null when
        // there is no application (see nothingIsLoadedWithoutFilesOrApplication).
        PEApi.getDefault().setPEApplication(
                new FolderApplication(new FolderPackage(system), new UpdatePackage(update, 0x01020304)));
    }

    @After
    public void removeApplication() {
        // Clears the global application so that the next test's setup starts from a known state.
        PEApi.getDefault().setPEApplication(null);
    }

    /** Writes a PDD XML file with one module and one header name. */
    static File writePdd(File dir, String fileName, String module) throws Exception {
        final File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        // The module's description gets the suffix " hint", and its header entry is the module
        // name plus ".h"; the tests compare hints and hModules against these.
        Files.writeString(file.toPath(), "<module_macros><module><name>" + module + "</name><description>" + module
                + " hint</description><macros><macro><name>" + module + "_M</name><hint>h</hint></macro></macros>"
                + "</module><h_modules><module_name>" + module + ".h</module_name></h_modules></module_macros>");
        return file;
    }

    @Test
    public void mainPrintsEachFileAndTheMergedModulesAndReportsAMissingFile() throws Exception {
        final File a = writePdd(tmp.getRoot(), "A.xml", "ADC");
        final File b = writePdd(tmp.getRoot(), "B.xml", "GPIO");
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        final PrintStream oldOut = System.out;
        final PrintStream oldErr = System.err;
        // Both streams are redirected with autoflush and restored in finally, so a failing main
        // still leaves the console usable for later tests.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            // The missing file sits between two real ones, which shows that main reports it and
            // goes on to the next argument.
            PddFactory.main(new String[] { a.getPath(), "missing.xml", b.getPath() });
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        final String text = out.toString();
        assertTrue(text, text.contains("Loading " + a.getPath()));
        assertTrue(text, text.contains("modules=[PddModule [name=GPIO"));
        // The merged info keeps the default name and no chip id; its modules come in argument
        // order, ADC then GPIO, and the header lists are joined in the same order.
        assertTrue(text, text.contains("Merged PDD: PddInfo [pddName=PDD, chipId=null, modules=[PddModule [name=ADC"));
        assertTrue(text, text.contains("PddModule [name=GPIO, hint=GPIO hint, lowLevelModule=true, mappingTo=null]], hModules=[ADC.h, GPIO.h]]"));
        assertTrue(err.toString(), err.toString().contains("File missing.xml does not exist."));
    }

    /**
     * Module names in array order, for comparisons where order matters.
     */
    static String[] names(PddInfo info) {
        final PddModule[] modules = info.getModules();
        final String[] names = new String[modules.length];
        for (int i = 0; i < modules.length; i++) {
            names[i] = modules[i].getName();
        }
        return names;
    }

    /** Writes the chip's description file into both packages, the newest copy into {@code newest}. */
    private void writeDescriptions(String chipId, File newest) throws Exception {
        // The same description goes into both packages and only the file dates differ; the copy in
        // newest gets the later date, and that decides which package's PDD folder is read.
        for (File folder : new File[] { system, update }) {
            final File file = new File(folder, "Beans/" + chipId + ".xml");
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), "<cpu/>");
            file.setLastModified(folder == newest ? 2000000000000L : 1000000000000L);
        }
    }

    private void writePesl(String fileName) throws Exception {
        // The 56800 PESL folder holds files named after the chip id; each one written here has a
        // single module GPIO marked as a PESL module.
        final File file = new File(system, "PESL/56800/Config/" + fileName);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "[Module]\nModule=GPIO\nModuleHint=h\nPESLModule=yes\n[_end_]\n");
    }

    @Test
    public void loadPddInfoMergesTheFamilyXmlFilesInNameOrder() throws Exception {
        // B.xml is written before A.xml and a .txt file sits beside them, so the result shows that
        // only .xml files are read and that they are taken in name order, not in write order.
        writePdd(system, "lib/HCS08/pdd/xml/B.xml", "TPM");
        writePdd(system, "lib/HCS08/pdd/xml/A.xml", "ADC");
        writePdd(system, "lib/HCS08/pdd/xml/A.txt", "TXT");
        writeDescriptions("MC9S08A", system);
        final PddInfo info = PddFactory.loadPddInfo("MC9S08A", "HCS08", "S08");
        assertEquals("MC9S08A", info.getChipId());
        assertEquals("PDD", info.getPddName());
        assertArrayEquals(new String[] { "ADC", "TPM" }, names(info));
        assertArrayEquals(new String[] { "ADC.h", "TPM.h" }, info.getHModules());
        // The source file is the path relative to the package, with backslash separators.
        assertEquals("lib\\HCS08\\pdd\\xml\\A.xml", info.getModules()[0].getSourceFile());
    }

    @Test
    public void newestDescriptionInAnUpdatePackageSelectsItsPddFolderElseTheGenericOne() throws Exception {
        writePdd(system, "lib/HCS08/pdd/xml/A.xml", "ADC");
        writePdd(update, "lib/HCS08/pdd_010203/xml/A.xml", "ADC2");
        // The description is newest in the update package, so that package's own PDD folder is
        // read and the system package's ADC is not.
        writeDescriptions("MC9S08B", update);
        assertArrayEquals(new String[] { "ADC2" }, names(PddFactory.loadPddInfo("MC9S08B", "HCS08", "S08")));

        // RS08 has a newer description in the update package but no PDD folder there, so the
        // generic system folder is read instead.
        writePdd(system, "lib/RS08/pdd/xml/A.xml", "ADC");
        writeDescriptions("MC9RS08C", update);
        assertArrayEquals(new String[] { "ADC" }, names(PddFactory.loadPddInfo("MC9RS08C", "RS08", "RS08")));
    }

    @Test
    public void family56800ReadsPeslRetriesWithoutMcAndFallsBackToXml() throws Exception {
        writePesl("56F8013.pesl");
        writePesl("56F8014.pesl");
        writePdd(system, "lib/56800/pdd/xml/A.xml", "ADC");
        // A PESL file named by the chip id wins over the XML folder and gives an info named PESL.
        final PddInfo pesl = PddFactory.loadPddInfo("56F8013", "56800", "56F801x");
        assertEquals("PESL", pesl.getPddName());
        assertArrayEquals(new String[] { "GPIO" }, names(pesl));
        // No MC56F8014.pesl exists, so the load retries with the MC prefix dropped and finds
        // 56F8014.pesl, while the info keeps the full chip id.
        final PddInfo retried = PddFactory.loadPddInfo("MC56F8014", "56800", "56F801x");
        assertEquals("PESL", retried.getPddName());
        assertEquals("MC56F8014", retried.getChipId());
        // Neither name has a PESL file, so the family's XML folder is read.
        final PddInfo xml = PddFactory.loadPddInfo("MC56F8015", "56800", "56F801x");
        assertEquals("PDD", xml.getPddName());
        assertArrayEquals(new String[] { "ADC" }, names(xml));
    }

    @Test
    public void nothingIsLoadedWithoutFilesOrApplication() throws Exception {
        // No PDD files exist yet, so the result is null.
        assertNull(PddFactory.loadPddInfo("MC9S12D", "HCS12", "S12"));
        writePdd(system, "lib/HCS12/pdd/xml/A.xml", "ADC");
        // Files now exist, but with no application nothing is loaded; a different chip id keeps
        // the first call's result from being reused.
        PEApi.getDefault().setPEApplication(null);
        assertNull(PddFactory.loadPddInfo("MC9S12E", "HCS12", "S12"));
    }

    @Test
    public void secondLoadOfTheSameChipReturnsTheCachedInfo() throws Exception {
        writePdd(system, "lib/HCS12/pdd/xml/A.xml", "ADC");
        final PddInfo info = PddFactory.loadPddInfo("MC9S12F", "HCS12", "S12");
        // Deleting the file after the first load shows that the second call does not read the
        // folder again but returns the same object.
        new File(system, "lib/HCS12/pdd/xml/A.xml").delete();
        assertSame(info, PddFactory.loadPddInfo("MC9S12F", "HCS12", "S12"));
    }
}
