/*
 * Converts between a JDOM PDD XML tree and the PddInfo, PddModule, PddMacro and PddMacroArgument
 * objects. loadPdd passes each module element to loadModule, which reads its macros through
 * loadMacro. Both share loadSupportedCpus for the optional CPU list. savePdd mirrors this through
 * saveModule and saveMacro and writes the same element names, so a saved document can be loaded
 * again. The loader has no instance fields, so one instance can serve many files.
 */
package com.lorridor.pdd.macros;

import com.lorridor.core.UtilsXML;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.StringPool;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class PddLoader {

	/**
	 * Element names are shared by the load and save paths, so renaming one changes both the format
	 * read and the format written.
	 */
	@NonNull
	private static final String XML_SUPPORTED_CPUS = "supported_cpus";

	@NonNull
	private static final String XML_SUPPORTED_CPU = "supported_cpu";

	@NonNull
	private static final String XML_RESULT = "result";

	@NonNull
	private static final String XML_ENUM = "enum_value";

	@NonNull
	private static final String XML_ENUM_VALUES = "enum_values";

	@NonNull
	private static final String XML_DEFAULT_VALUE = "default_value";

	@NonNull
	private static final String XML_TYPE = "type";

	@NonNull
	private final static String XML_ARGUMENT = "argument";

	@NonNull
	private final static String XML_ARGUMENTS = "arguments";

	@NonNull
	private final static String XML_MACRO = "macro";

	@NonNull
	private final static String XML_MACROS = "macros";

	@NonNull
	private final static String XML_MAPPING_TO = "mapping_to";

	@NonNull
	private final static String XML_CALL_AS = "call_as";

	@NonNull
	private final static String XML_MACRO_SYNTAX = "macro_syntax";

	@NonNull
	private final static String XML_LOW_LEVEL_MODULE = "low_level_module";

	@NonNull
	private final static String XML_DESCRIPTION = "description";

	@NonNull
	private final static String XML_H_MODULES = "h_modules";

	@NonNull
	private final static String XML_MODULE_NAME = "module_name";

	@NonNull
	private final static String XML_HINT = "hint";

	@NonNull
	private final static String XML_NAME = "name";

	@NonNull
	private final static String XML_MODULE = "module";

	@NonNull
	private final static String XML_MODULE_MACROS = "module_macros";

	public PddLoader() {
		// does nothing.
	}

	/** Loads PDD file from given root element. */
	public PddInfo loadPdd(Element root, String sourceFileName) {
		PddInfo info = new PddInfo();

		@SuppressWarnings("unchecked")
		List<Element> modulesEl = root.getChildren(XML_MODULE);
		List<PddModule> modules = new ArrayList<PddModule>();
		// Every module from one file gets the same source file name, which PddModule and PddMacro
		// later turn into a header name in their tooltips.
		for (Element moduleEl : modulesEl) {
			PddModule module = loadModule(moduleEl);
			module.setSourceFile(sourceFileName);
			modules.add(module);
		}
		info.setModules(modules.toArray(new PddModule[0]));

		// The h_modules list is optional; when it is absent, setHModules is never called for this
		// PddInfo.
		Element hModulesEl = root.getChild(XML_H_MODULES);
		if (hModulesEl != null) {
			@SuppressWarnings("unchecked")
			List<Element> hModuleList = hModulesEl.getChildren(XML_MODULE_NAME);
			List<String> hModules = new ArrayList<String>(hModuleList.size());
			for (Element el : hModuleList) {
				hModules.add(el.getText());
			}
			info.setHModules(hModules.toArray(new String[hModules.size()]));
		}

		return info;
	}

	/** Saves PDD to XML document */
	public Document savePdd(
		PddInfo pddInfo
	) {
		final Document doc = new Document();
		final Element root = new Element(XML_MODULE_MACROS);
		doc.setRootElement(root);
		for (PddModule module : pddInfo.modules) {
			final Element moduleElement = saveModule(module);
			root.addContent(moduleElement);
		}
		// The h_modules element is written even when the list is empty, so saving and then loading
		// always takes the branch that sets the list.
		final Element hModulesEl = new Element(XML_H_MODULES);
		root.addContent(hModulesEl);
		for (String h : pddInfo.getHModules()) {
			final Element hModEl = new Element(XML_MODULE_NAME);
			hModEl.setText(h);
			hModulesEl.addContent(hModEl);
		}

		return doc;
	}

	private PddModule loadModule(Element element) {
		PddModule module = new PddModule();
		module.setName(element.getChildText(XML_NAME));
		module.setHint(element.getChildText(XML_DESCRIPTION));
		// The stored flag is the negation of the low_level_module text. Text "true" gives false,
		// so call_as and the rest are read. A missing element makes parseBoolean return false,
		// which gives true, so they are skipped.
		module.setLowLevelModule(!Boolean.parseBoolean(element.getChildText(XML_LOW_LEVEL_MODULE)));

		// Only non-low-level modules carry call_as, mapping_to and macro_syntax. A missing call_as
		// or mapping_to falls back to the module name, while a missing macro_syntax stays null so
		// expandMacro uses its default templates.
		if (!module.isLowLevelModule()) {
			module.setCallAs(element.getChildText(XML_CALL_AS));
			module.setMappingTo(element.getChildText(XML_MAPPING_TO));
			module.setMacroSyntax(element.getChildText(XML_MACRO_SYNTAX));
			if (module.getCallAs() == null)
				module.setCallAs(module.getName());
			if (module.getMappingTo() == null)
				module.setMappingTo(module.getName());

		}

		// A null list means there was no supported_cpus element, which PddModule.isSupportedCpu
		// treats as every CPU, so the setter is skipped.
		List<String> cpus = loadSupportedCpus(element);
		if (cpus != null) {
			module.setSupportedCpus(cpus);
		}

		// Each macro gets a back-reference to its module, which PddMacro.getTooltip reads for the
		// source file name.
		Element macrosEl = element.getChild(XML_MACROS);
		if (macrosEl != null) {
			@SuppressWarnings("unchecked")
			List<Element> macroElList = macrosEl.getChildren(XML_MACRO);
			List<PddMacro> macros = new ArrayList<PddMacro>(macroElList.size());
			for (Element el : macroElList) {
				PddMacro macro = loadMacro(el);
				macro.setModule(module);
				macros.add(macro);
			}
			module.setMacros(macros.toArray(new PddMacro[macros.size()]));
		}

		return module;
	}

	/** Loads cpus list for either module or macro . */
	@SuppressWarnings("unchecked")
	@Nullable
	private List<String> loadSupportedCpus(Element parentElement) {
		// A missing element returns null, meaning all CPUs, but an empty element returns an empty
		// list, meaning none. CPU texts are trimmed and interned, so repeated names share one
		// string.
		Element supportedCpusEl = parentElement.getChild(XML_SUPPORTED_CPUS);
		if (supportedCpusEl != null) {
			List<Element> cpuElList = supportedCpusEl.getChildren(XML_SUPPORTED_CPU);
			List<String> cpus = new ArrayList<String>(cpuElList.size());
			for (Element el : cpuElList) {
				cpus.add(StringPool.intern(el.getTextTrim()));
			}

			return cpus;
		} else {
			return null;
		}
	}

	private Element saveModule(PddModule module) {
		final Element root = new Element(XML_MODULE);
		UtilsXML.writeElement(root, XML_NAME, module.getName());
		UtilsXML.writeElement(root, XML_DESCRIPTION, module.getHint());
		// The flag is inverted again, so loadModule's negation restores the same value on reload.
		UtilsXML.writeElement(root, XML_LOW_LEVEL_MODULE, !module.isLowLevelModule());
		if (!module.isLowLevelModule()) {
			UtilsXML.writeElement(root, XML_CALL_AS, module.getCallAs());
			final String mappingTo = module.getMappingTo();
			// mapping_to is left out when null or empty, and on reload loadModule then sets it to
			// the module name. An empty value therefore comes back as the name.
			if (mappingTo != null && !"".equals(mappingTo)) {
				UtilsXML.writeElement(root, XML_MAPPING_TO, mappingTo);
			}
			UtilsXML.writeElement(root, XML_MACRO_SYNTAX, module.getMacroSyntax());
		}

		// Supported CPUs
		final List<String> supportedCpus = module.getSupportedCpus();
		if (supportedCpus != null) {
			final Element supportedCpusEl = new Element(XML_SUPPORTED_CPUS);
			root.addContent(supportedCpusEl);
			for (String cpu : supportedCpus) {
				UtilsXML.writeElement(supportedCpusEl, XML_SUPPORTED_CPU, cpu);
			}
		}

		// Macros
		final Element macrosEl = new Element(XML_MACROS);
		// The macros element is always written, even with no macros, so reload takes the branch
		// that sets the macro array.
		root.addContent(macrosEl);
		for (PddMacro macro : module.getMacros()) {
			saveMacro(macro, macrosEl);
		}

		return root;
	}

	private PddMacro loadMacro(Element element) {
		PddMacro macro = new PddMacro();
		macro.setName(element.getChildText(XML_NAME));
		macro.setHint(element.getChildText(XML_HINT));

		List<String> cpus = loadSupportedCpus(element);
		if (cpus != null) {
			macro.setSupportedCpus(cpus);
		}

		Element argumentsEl = element.getChild(XML_ARGUMENTS);
		if (argumentsEl != null) {
			@SuppressWarnings("unchecked")
			List<Element> argumentList = argumentsEl.getChildren(XML_ARGUMENT);
			List<PddMacroArgument> arguments = new ArrayList<PddMacroArgument>(argumentList.size());
			for (Element argEl : argumentList) {
				PddMacroArgument arg = new PddMacroArgument();
				// Name, type and description are interned but the default value is not. The
				// argument hint comes from the description element, while macro and enum hints
				// come from hint.
				arg.setName(StringPool.intern(argEl.getChildText(XML_NAME)));
				arg.setType(StringPool.intern(argEl.getChildText(XML_TYPE)));
				arg.setHint(StringPool.intern(argEl.getChildText(XML_DESCRIPTION)));
				arg.setDefaultValue(argEl.getChildText(XML_DEFAULT_VALUE));
				arguments.add(arg);

				// Enum values go through addEnum, which copies the array into a new one a single
				// slot larger for each value; the argument is already in the list, so these
				// additions show there too.
				Element enumValuesEl = argEl.getChild(XML_ENUM_VALUES);
				if (enumValuesEl != null) {
					@SuppressWarnings("unchecked")
					List<Element> elList = enumValuesEl.getChildren(XML_ENUM);
					for (Element el : elList) {
						PddMacroEnum enumVal = arg.addEnum(new PddMacroEnum());
						enumVal.setName(StringPool.intern(el.getChildText(XML_NAME)));
						enumVal.setHint(StringPool.intern(el.getChildText(XML_HINT)));
					}
				}
			}

			macro.setArguments(arguments.toArray(new PddMacroArgument[arguments.size()]));
		}

		// The result element is optional. Without it the result stays null, which getTooltip shows
		// as "No result." and expandMacro uses to choose the template ending with a semicolon.
		Element resultEl = element.getChild(XML_RESULT);
		if (resultEl != null) {
			PddMacroResult pddResult = new PddMacroResult();
			pddResult.setType(resultEl.getChildText(XML_TYPE));
			pddResult.setHint(resultEl.getChildText(XML_HINT));
			macro.setResult(pddResult);
		}

		return macro;
	}

	private void saveMacro(
		PddMacro macro,
		Element macrosRootElement
	) {
		final Element macroEl = new Element(PddLoader.XML_MACRO);
		macrosRootElement.addContent(macroEl);

		UtilsXML.writeElement(macroEl, XML_NAME, macro.getName());
		UtilsXML.writeElement(macroEl, XML_HINT, macro.getHint());

		// Supported CPUs
		final List<String> supportedCpus = macro.getSupportedCpus();
		if (supportedCpus != null) {
			final Element supportedCpusEl = new Element(XML_SUPPORTED_CPUS);
			macroEl.addContent(supportedCpusEl);
			for (String cpu : supportedCpus) {
				UtilsXML.writeElement(supportedCpusEl, XML_SUPPORTED_CPU, cpu);
			}
		}

		// Arguments
		final Element argumentsEl = new Element(XML_ARGUMENTS);
		// Unlike the result, the arguments element is always written, even when the macro takes no
		// arguments.
		macroEl.addContent(argumentsEl);
		for (PddMacroArgument arg : macro.getArguments()) {
			final Element argEl = new Element(PddLoader.XML_ARGUMENT);
			argumentsEl.addContent(argEl);

			// Argument properties
			UtilsXML.writeElement(argEl, XML_NAME, arg.getName());
			UtilsXML.writeElement(argEl, XML_TYPE, arg.getType());
			UtilsXML.writeElement(argEl, XML_DESCRIPTION, arg.getHint());
			// default_value is written only when set, so a null default stays null after reload.
			if (arg.getDefaultValue() != null) {
				UtilsXML.writeElement(argEl, PddLoader.XML_DEFAULT_VALUE, arg.getDefaultValue());
			}

			// Enums elements
			if (arg.getEnums() != null) {
				// enum_values is written only when the argument has enums; on reload its absence
				// leaves the enums array null.
				final Element enumValuesEl = new Element(PddLoader.XML_ENUM_VALUES);
				argEl.addContent(enumValuesEl);
				for (PddMacroEnum enumValue : arg.getEnums()) {
					final Element enumValueEl = new Element(PddLoader.XML_ENUM);
					enumValuesEl.addContent(enumValueEl);
					UtilsXML.writeElement(enumValueEl, XML_NAME, enumValue.getName());
					UtilsXML.writeElement(enumValueEl, XML_HINT, enumValue.getHint());
				}
			}
		}

		// Result element
		if (macro.result != null) {
			// The result type and hint are written under result, which loadMacro reads back into a
			// new PddMacroResult.
			final Element resultEl = new Element(XML_RESULT);
			macroEl.addContent(resultEl);
			UtilsXML.writeElement(resultEl, XML_TYPE, macro.result.getType());
			UtilsXML.writeElement(resultEl, XML_HINT, macro.result.getHint());
		}
	}

}
