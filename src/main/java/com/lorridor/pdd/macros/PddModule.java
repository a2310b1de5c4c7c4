package com.lorridor.pdd.macros;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PddModule {

	/**
	 * Used when the module has no macro_syntax and the macro has a result, giving an expression
	 * without a terminator.
	 */
	@NonNull
	private static final String DEFAULT_MACRO_SYNTAX_RESULT = "#MACRO#(#PARAMS#)";

	/**
	 * Used for macros without a result; expandMacro also appends the platform line end, so the
	 * expansion forms a complete statement line.
	 */
	@NonNull
	private static final String DEFAULT_MACRO_SYNTAX_VOID = "#MACRO#(#PARAMS#);";

	/** Name of module, replaces #MODULE# in macro syntax */
	protected String name;

	/** Hint for this module that can describe its function */
	protected String hint;

	/** Low level module flag */
	protected boolean lowLevelModule;

	/** Array of all macros defined in this module */
	protected PddMacro[] macros;

	/** Array of all file names including their relative path that this module needs to be included to use its macros */
	protected String[] headerModules;

	/** Original module name, replaces #ARCHIO# in macro syntax */
	protected String callAs;

	/** Mapping in C code */
	protected String mappingTo;

	/** Template used when expanding macros */
	protected String macroSyntax;

	/**
	 * false selects the address-only parameter form in expandMacro.
	 */
	protected boolean ExpandAllParameters = false;

	/** Array of strings that identifies CPUs that are supported by this module */
	private List<String> supportedCpus;

	private String sourceFileName;

	public PddModule() {}

	public String getName() {
		return name;
	}

	public void setName(
		String name
	) {
		this.name = name;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(
		String hint
	) {
		this.hint = hint;
	}

	public String getTooltip() {
		return getHint() + (sourceFileName == null
			? ""
			: MessageFormat.format(
				". The interface is defined in the \"{0}\" file.",
				UtilsFile.getFileNameWithoutExtension(sourceFileName) + ".h"
			));
	}

	public boolean isLowLevelModule() {
		return lowLevelModule;
	}

	public void setLowLevelModule(
		boolean lowLevel
	) {
		this.lowLevelModule = lowLevel;
	}

	public PddMacro[] getMacros() {
		return macros;
	}

	/** @return Array of all macros for given CPU */
	public PddMacro[] getMacrosFiltered(
		String chipId
	) {
		// Expects macros to be non-null.
		ArrayList<PddMacro> filtered = new ArrayList<PddMacro>(macros.length);
		for (PddMacro macro : macros) {
			if (macro.isSupportedCpu(chipId))
				filtered.add(macro);
		}

		// Returns the module's own array, not a copy, when every macro matches.
		return filtered.size() == this.macros.length ? this.macros : filtered.toArray(new PddMacro[filtered.size()]);
	}

	public void setMacros(
		PddMacro[] macros
	) {
		this.macros = macros;
	}

	public String[] getHeaderModules() {
		return headerModules;
	}

	public void setHeaderModules(
		String[] headerModules
	) {
		this.headerModules = headerModules;
	}

	public void setCallAs(
		String callAs
	) {
		this.callAs = callAs;
	}

	public String getCallAs(
	) {
		return callAs;
	}

	public void setMappingTo(
		String mappingTo
	) {
		this.mappingTo = mappingTo;
	}

	public String getMappingTo(
	) {
		return mappingTo;
	}

	public String getMacroSyntax() {
		return macroSyntax;
	}

	public void setMacroSyntax(
		String macroSyntax
	) {
		this.macroSyntax = macroSyntax;
	}

	public String expandMacro(
		PddMacro macro,
		Map<String, Object> context
	) {

		// The tokens #MODULE#, #ARCHIO#, #MACRO# and #PARAMS# are then replaced in that order.
		String result = macroSyntax != null
			? macroSyntax
			: (macro.getResult() == null
				? DEFAULT_MACRO_SYNTAX_VOID + UtilsText.platformEOL
				: DEFAULT_MACRO_SYNTAX_RESULT);
		String periphAddress = null;
		if (context != null) {
			@SuppressWarnings("unchecked")
			final Map<String, String> variables = (Map<String, String>) context.get("variables");
			// PEx_PddMethodFirstParam is the fallback address; a matching per-module entry
			// overrides it.
			if (variables != null) {
				periphAddress = variables.get("PEx_PddMethodFirstParam");
				final String modulePeripheries = variables.get("PEx_PddPeripheries");
				final String moduleAddresses = variables.get("PEx_PddPeripheriesFirstParams");
				if (!UtilsText.isEmpty(modulePeripheries) && !UtilsText.isEmpty(moduleAddresses)) {
					// The two lists are parallel: the i-th address belongs to the i-th periphery.
					// With "A;B" and "x;y", module B gets "y". Names must match exactly.
					final String[] modulePeripheriesArr = modulePeripheries.split(";");
					final String[] moduleAddressesArr = moduleAddresses.split(";");
					for (int i = 0; i < modulePeripheriesArr.length && i < moduleAddressesArr.length; i++) {
						if (this.getName().equals(modulePeripheriesArr[i])) {
							periphAddress = moduleAddressesArr[i];
							break;
						}
					}
				}

			}
		}
		// --- PddModule
		result = result.replaceAll("#MODULE#", this.getName());
		result = result.replaceAll("#ARCHIO#", this.getCallAs());
		// --- PddMacro
		result = result.replaceAll("#MACRO#", macro.getName());
		// With no arguments or no address #PARAMS# becomes empty, so the default result template
		// gives "M()".
		if (macro.getArguments().length == 0 || periphAddress == null) {
			result = result.replaceAll("#PARAMS#", "");
		} else {
			StringBuilder params = new StringBuilder();
			if (this.ExpandAllParameters) {
				for (PddMacroArgument arg : macro.getArguments()) {
					if (params.length() > 0)
						params.append(", ");
					// peripheral_address arguments take the address; all others take their own
					// name.
					if (periphAddress != null && PddMacro.PERIPHERAL_ADDRESS.equals(arg.getType())) {
						params.append(periphAddress);
					} else {
						params.append(arg.getName());
					}
				}
			} else { // Only "peripheral_address" - if param count > 0
				// Only the address is emitted, followed by a comma when the macro has more
				// arguments; three arguments and address "X" give "X,".
				if (macro.getArguments().length > 0) {
					params.append(periphAddress);
					if (macro.getArguments().length > 1) {
						params.append(",");
					}
				}
			}
			result = result.replaceAll("#PARAMS#", params.toString());
		}
		return result;
	}

	public void setSupportedCpus(
		List<String> cpus
	) {
		this.supportedCpus = cpus;
	}

	/** @return List of supporter CPus or null if this module supports all of them. */
	@Nullable
	public List<String> getSupportedCpus() {
		return this.supportedCpus;
	}

	/** @return {@code true} if given CPU is supported by this module */
	public boolean isSupportedCpu(
		String cpuName
	) {
		// Null means every CPU; an empty list matches none.
		if (this.supportedCpus == null)
			return true;
		else
			return this.supportedCpus.contains(cpuName);
	}

	public void setSourceFile(
		String sourceFileName
	) {
		this.sourceFileName = sourceFileName;
	}

	@Nullable
	public String getSourceFile() {
		return this.sourceFileName;
	}

	@Override
	public String toString() {
		return "PddModule [name=" + name + ", hint=" + hint + ", lowLevelModule=" + lowLevelModule + ", mappingTo=" + mappingTo + "]";
	}

}
