package com.lorridor.pdd.macros;

/**
 * Specifies the result of a macro.
 * <p>
 * Look into {@link PddMacro} class where this class is used.
 */
public class PddMacroResult {

	/** Name of the result type */
	protected String type;

	/** Contains explanation of the result */
	protected String hint;

	public String getType() {
		return type;
	}

	public void setType(
		String type
	) {
		this.type = type;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(
		String hint
	) {
		this.hint = hint;
	}

}
