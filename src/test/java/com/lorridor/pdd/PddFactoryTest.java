package com.lorridor.pdd;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PddFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a PDD XML file with one module and one header name. */
    static File writePdd(File dir, String fileName, String module) throws Exception {
        final File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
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
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            PddFactory.main(new String[] { a.getPath(), "missing.xml", b.getPath() });
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        final String text = out.toString();
        assertTrue(text, text.contains("Loading " + a.getPath()));
        assertTrue(text, text.contains("modules=[PddModule [name=GPIO"));
        assertTrue(text, text.contains("Merged PDD: PddInfo [pddName=PDD, chipId=null, modules=[PddModule [name=ADC"));
        assertTrue(text, text.contains("PddModule [name=GPIO, hint=GPIO hint, lowLevelModule=true, mappingTo=null]], hModules=[ADC.h, GPIO.h]]"));
        assertTrue(err.toString(), err.toString().contains("File missing.xml does not exist."));
    }
}
