/*
 * Converts a legacy PESL description, read as INI sections from a stream, into a PddInfo. convert
 * walks the sections until the "_end_" marker, sending "Module" sections to parseModule and
 * "Modules" sections to parseModuleList. parseModule turns each repeated Method key into a
 * PddMacro whose arguments and result are built from the Parameter and Result keys that follow it.
 * Whether a module is low level decides both the macro syntax and how its parameters become
 * arguments. main converts each named file and round-trips the result through PddLoader into two
 * XML files.
 */
package com.lorridor.pdd.legacy;

import com.lorridor.pdd.macros.PddInfo;
import com.lorridor.pdd.macros.PddLoader;
import com.lorridor.pdd.macros.PddMacro;
import com.lorridor.pdd.macros.PddMacroArgument;
import com.lorridor.pdd.macros.PddMacroEnum;
import com.lorridor.pdd.macros.PddMacroResult;
import com.lorridor.pdd.macros.PddModule;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.io.IniLoader;
import com.lorridor.utils.lang.StringPool;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.utils.xml.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom.Document;

public class Pesl2pdd {

    @NonNull
    private static final String STR_METHOD = "Method";
    @NonNull
    private static final String STR_RESULT = "Result";
    @NonNull
    private static final String STR_NULL = "NULL";
    @NonNull
    private static final String STR_PARAMETER = "Parameter";
    @NonNull
    private static final String HINT_NO_RESULT = "No result.";
    @NonNull
    private static final String ARG_TYPE_ENUM = "enum";
    @NonNull
    private static final String ARG_NAME_PARAM = "param";
    @NonNull
    private static final String ARG_HINT = "The device";
    @NonNull
    private static final String ARG_TYPE_PERIPHERAL_ADDRESS = "peripheral_address";
    @NonNull
    private static final String ARG_NAME_DEVICE_ID = "deviceId";
    @NonNull
    private static final String MACRO_TYPE_UNTYPE = "untype";
    @NonNull
    private static final String MACRO_TYPE_NUMBER = "number";

    /**
     * for debugging
     */
    protected boolean debug = false;

    public Pesl2pdd() {

    }

    /**
     * Converts legacy PESL to PDD information
     * @param peslStream pesl content
     * @return PDD information
     * @throws IOException
     */
    public PddInfo convert(final InputStream peslStream) throws IOException {
        final IniLoader loader = new IniLoader(peslStream);
        final PddInfo info = new PddInfo();
        info.setPddName("PESL");
        final Collection<PddModule> modules = new ArrayList<PddModule>();
        String section;
        // The loop ends only at "_end_"; any other unrecognised section name throws, and so does a
        // null from readSection, since null matches none of the names.
        while (true) {
            section = loader.readSection();
            if ("Module".equals(section)) {
                final PddModule pddModule = parseModule(loader);
                modules.add(pddModule);
            } else if ("Modules".equals(section)) {
                // A later "Modules" section replaces the header list set by an earlier one instead
                // of adding to it.
                info.setHModules(parseModuleList(loader));
            } else {
                if ("_end_".equals(section)) {
                    break;
                } else
                    throw new RuntimeException("unknown section " + section);
            }
        }
        // Modules keep the order in which their sections appear in the stream.
        info.setModules(modules.toArray(new PddModule[0]));
        return info;
    }

    private String[] parseModuleList(final IniLoader loader) throws IOException {
        final ArrayList<String> modules = new ArrayList<String>();
        String moduleName;
        // The same key is read again and again until readString returns its null default,
        // collecting every Module entry of the section.
        while ((moduleName = loader.readString("Module", null)) != null) {
            modules.add(moduleName);
            if (debug) {
                System.out.println("Module header " + moduleName);
            }
        }
        return modules.toArray(new String[0]);
    }

    private PddModule parseModule(final IniLoader loader) throws IOException {
        final PddModule pddModule = new PddModule();
        final ArrayList<PddMacro> macros = new ArrayList<PddMacro>();
        final String moduleName = loader.readString("Module"); // must exist 
        final String moduleHint = loader.readString("ModuleHint");
        final String peslModule = loader.readString("PESLModule"); // must exist
        pddModule.setName(moduleName);
        pddModule.setHint(moduleHint);
        // Only the exact value "no" makes a module low level; any other value yields a module that
        // is called through the PESL macro form.
        pddModule.setLowLevelModule("no".equals(peslModule));
        if (!pddModule.isLowLevelModule()) {
            String callAs = loader.readString("CallAs", null);
            String mappingTo = loader.readString("MappingTo", null);
            // When CallAs or MappingTo is absent, the module name is used for both.
            if (mappingTo == null)
                mappingTo = pddModule.getName();
            if (callAs == null)
                callAs = pddModule.getName();
            pddModule.setCallAs(callAs);
            pddModule.setMappingTo(mappingTo);
            pddModule.setMacroSyntax("PESL(#ARCHIO#, #MACRO#, ...);" + UtilsText.platformEOL);
        } else {
            pddModule.setMacroSyntax("#MACRO#();" + UtilsText.platformEOL);
        }
        if (debug) {
            System.out.println("Module " + pddModule.getName());
        }
        String macroName;
        // Each Method entry starts a new macro, and the Hint, Parameter and Result reads below
        // belong to that macro.
        while ((macroName = loader.readString(STR_METHOD, null)) != null) {
            if (debug) {
                System.out.println("Macro " + macroName);
            }
            final String macroHint = loader.readString("Hint");
            List<PddMacroArgument> args = new ArrayList<PddMacroArgument>();
            final PddMacro macro = new PddMacro();
            macros.add(macro);
            macro.setName(macroName);
            macro.setHint(macroHint);
            macro.setModule(pddModule);
            String parameterHint;
            PddMacroArgument pddArg = null;
            if (!pddModule.isLowLevelModule()) {
                // <Argument name="deviceId" type="peripheral_address" hint="The device" />
                // <Argument name="param" type="enum" hint="">
                pddArg = new PddMacroArgument();
                args.add(pddArg);
                pddArg.setName(ARG_NAME_DEVICE_ID);
                pddArg.setType(ARG_TYPE_PERIPHERAL_ADDRESS);
                pddArg.setHint(ARG_HINT);
                // After this line pddArg refers to the "param" enum argument, so the Parameter
                // loop below adds to it rather than to deviceId.
                pddArg = new PddMacroArgument();
                pddArg.setName(ARG_NAME_PARAM);
                pddArg.setType(ARG_TYPE_ENUM);
                args.add(pddArg);
            }
            while ((parameterHint = loader.readString(STR_PARAMETER, null)) != null) {
                if (STR_NULL.equals(parameterHint)) {
                    // NULL parameter entries are skipped and add nothing to the arguments.
                    continue; // ignore for while
                }
                if (debug) {
                    System.out.println("Param " + parameterHint);
                }
                String paramName = parameterHint;
                // A parameter is written as "name - hint", for example "UWord16 - Value to set",
                // which gives the name "UWord16" and the hint "Value to set". With no separator,
                // or with the separator at index 0 (p must be above 0), the whole text serves as
                // both name and hint.
                final int p = parameterHint.indexOf(" - ");
                if (p > 0) {
                    paramName = parameterHint.substring(0, p);
                    parameterHint = parameterHint.substring(p + 3);
                }
                if (!pddModule.isLowLevelModule()) {
                    if (pddArg != null) {
                        // All parameters of a non-low-level macro share the single param argument.
                        // A number-like name switches that argument's type to number and
                        // overwrites its hint, while any other name adds an enum value, so one
                        // argument can gather several enum values.
                        if (isItNumberType(paramName)) {
                            pddArg.setType(MACRO_TYPE_NUMBER);
                            pddArg.setHint(parameterHint);
                        } else {
                            final PddMacroEnum enumValue = new PddMacroEnum(StringPool.intern(paramName), 
                                    StringPool.intern(parameterHint));
                            pddArg.addEnum(enumValue);
                        }
                    }
                } else {
                    // In a low-level module each parameter becomes its own argument of number
                    // type.
                    pddArg = new PddMacroArgument();
                    pddArg.setName(paramName);
                    pddArg.setHint(parameterHint);
                    pddArg.setType(MACRO_TYPE_NUMBER);
                    args.add(pddArg);
                }
            }
            macro.setArguments(args.toArray(new PddMacroArgument[0]));
            // The Result key is read once per macro, after all of its Parameter entries.
            final String macroResult = loader.readString(STR_RESULT); // exists 
            final PddMacroResult pddResult = new PddMacroResult();
            // A NULL result gets the NULL type and a fixed hint. Any other result text becomes the
            // hint, and the type is number or untype depending on isItNumberType.
            if (STR_NULL.equals(macroResult)) {
                pddResult.setType(STR_NULL);
                pddResult.setHint(HINT_NO_RESULT);
            } else {
                pddResult.setHint(macroResult);
                if (isItNumberType(macroResult)) {
                    pddResult.setType(MACRO_TYPE_NUMBER);
                } else {
                    pddResult.setType(MACRO_TYPE_UNTYPE);
                }
            }
            macro.setResult(pddResult);
            if (debug) {
                System.out.println("Return " + macroResult);
            }
        }
        pddModule.setMacros(macros.toArray(new PddMacro[0]));
        return pddModule;
    }

    /**
     * predicate to check if requested type name denotes a number
     * @param typeName
     * @return true if check is true, false otherwise
     */
    private static boolean isItNumberType(final String typeName) {
    	// The check looks for a substring and is case sensitive. "UWord16" and "dword" count as
    	// numbers, while "WORD" and "Byte" do not.
    	if(typeName.contains("Word") || typeName.contains("word")) {
    		return true;
    	}
    	return false;
    }

    /**
     * For testing purposes only
     * @param args
     */
    public static void main(final String[] args) {
        for(final String arg : args) {
            final File f = new File(arg);
            if (f.exists()) {
                final Pesl2pdd converter = new Pesl2pdd();
                // try-with-resources closes each file stream, including when conversion throws.
                try (final FileInputStream stream = new FileInputStream(f)) {
                    PddInfo pddInfo = converter.convert(stream);
                    final PddLoader pddLoader = new PddLoader();
                    // The converted info is saved to ".xml", then loaded back from that same
                    // document and saved again to ".xml2", so the two outputs show whether the
                    // save and load steps lose anything.
                    Document doc = pddLoader.savePdd(pddInfo);
                    System.out.println("Loading " + arg);
                    XmlUtils.saveXmlDocument(doc, arg + ".xml");
                    pddInfo = pddLoader.loadPdd(doc.getRootElement(), arg);
                    doc = pddLoader.savePdd(pddInfo);
                    XmlUtils.saveXmlDocument(doc, arg + ".xml2");
                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            } else {
                System.err.println(MessageFormat.format("File {0} does not exist.", arg));
            }
        }
        System.out.println("DONE.");
    }
}
