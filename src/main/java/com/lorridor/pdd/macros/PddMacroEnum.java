package com.lorridor.pdd.macros;

/**
 * Specifies one value of an enum macro argument.
 * <p>
 * Look into {@link PddMacroArgument} class where this class is used.
 */
public class PddMacroEnum {

	/** Name of this enum value */
	protected String name;

	/** Contains explanation of this enum value */
	protected String hint;

	public PddMacroEnum() {}

	/**
	 * @param name name of the enum value
	 * @param hint explanation of the enum value
	 */
	public PddMacroEnum(
		String name,
		String hint
	) {
		this.name = name;
		this.hint = hint;
	}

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

}
