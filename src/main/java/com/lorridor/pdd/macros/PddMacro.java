package com.lorridor.pdd.macros;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Specifies one macro information.
 * <p>
 * This class serves as container for macro information and is used to parse information from PDD files
 * and store in it. This is in fact representation of macro in PDD XML file.
 */
public class PddMacro {

	@NonNull
	public static final String PERIPHERAL_ADDRESS = "peripheral_address";

	/** Macro name */
	protected String name;

	/** Description of macro */
	protected String hint;

	/** All arguments of this macro */
	protected PddMacroArgument[] arguments;

	/** Result of this macro */
	protected PddMacroResult result;

	/** Module in which this macro is defined */
	protected PddModule module;

	/** Array of strings that identifies CPUs that are supported by this macro */
	private List<String> supportedCpus;

	public PddMacro() {}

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

	/**
	 * Builds the hover text: hint, listed parameters, result and defining header. Expects hint and
	 * arguments to be non-null.
	 */
	public String getTooltip() {
		String tooltip = hint.toString();

		if (getArguments().length > 0) {
			tooltip += "\nParameters:";
			for (PddMacroArgument arg : getArguments()) {
				// Arguments of any type other than peripheral_address, enum and number are left
				// out of the list.
				if (PERIPHERAL_ADDRESS.equals(arg.getType())) {
					tooltip += MessageFormat.format("\n  -  {0}: {1}", arg.getName(), arg.getHint());
				} else if (PddMacroArgument.TYPE_ENUM.equals(arg.getType())) {
					// An enum argument with no values is shown like a plain parameter.
					if (arg.getEnums() != null) {
						tooltip += MessageFormat.format(
							UtilsText.isEmpty(arg.getHint()) ? "\n  -  {0}:" : "\n  -  {0}: {1}",
							arg.getName(),
							arg.getHint()
						);
						int enumCount = 0;
						for (PddMacroEnum enumArg : arg.getEnums()) {
							// Lists at most 16 values; the 17th prints "..." and stops, so 20
							// values give 16 lines plus "...".
							if (enumCount++ >= 16) {
								tooltip += MessageFormat.format("\n  -   ...", enumArg.getName(), enumArg.getHint());
								break;
							}
							tooltip += MessageFormat.format(UtilsText.isEmpty(enumArg.getHint()) ? "\n   - {0}" : "\n   - {0} - {1}", enumArg.getName(), enumArg.getHint());
						}
					} else {
						tooltip += MessageFormat.format("\n  -  {0}: {1}", arg.getName(), arg.getHint());
					}
				} else if (PddMacroArgument.TYPE_NUMBER.equals(arg.getType())) {
					tooltip += MessageFormat.format("\n  -  {0}: {1}", arg.getName(), arg.getHint());
				}
			}
		}

		// Prefers the result hint, then its type, and reports "No result." when there is none.
		tooltip += MessageFormat.format("\nResult: {0}", result != null ? result.getHint() != null ? result.getHint() : result.getType() : "No result.");
		if (module != null) {
			String sourceFile = module.getSourceFile();
			if (!UtilsText.isEmpty(sourceFile)) {
				tooltip += MessageFormat.format("\nDefined in \"{0}.h\"", UtilsFile.getFileNameWithoutExtension(sourceFile));
			}
		}
		return tooltip;
	}

	public void setHint(
		String hint
	) {
		this.hint = hint;
	}

	public PddMacroArgument[] getArguments() {
		return arguments;
	}

	public void setArguments(
		PddMacroArgument[] arguments
	) {
		this.arguments = arguments;
	}

	public PddMacroResult getResult() {
		return result;
	}

	public void setResult(
		PddMacroResult result
	) {
		this.result = result;
	}

	public PddModule getModule() {
		return module;
	}

	public void setModule(
		PddModule module
	) {
		this.module = module;
	}

	public void setSupportedCpus(
		List<String> cpus
	) {
		this.supportedCpus = cpus;
	}

	/** @return List of supporter CPus or null if this macro supports all of them. */
	@Nullable
	public List<String> getSupportedCpus() {
		return this.supportedCpus;
	}

	/** @return {@code true} if given CPU is supported by this macro */
	public boolean isSupportedCpu(
		String cpuName
	) {
		// Null means every CPU; an empty list matches none.
		if (this.supportedCpus == null)
			return true;
		else
			return this.supportedCpus.contains(cpuName);
	}

	@Override
	public String toString() {
		return "PddMacro [name=" + name + ", hint=" + hint + ", arguments=" + Arrays.toString(arguments) + ", result=" + result + ", module=" + module + "]";
	}

}
