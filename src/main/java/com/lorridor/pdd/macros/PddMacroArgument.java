package com.lorridor.pdd.macros;

import com.lorridor.utils.NonNull;

import java.text.MessageFormat;

/**
 * Specifies one macro argument information.
 * <p>
 * This class represents information about one macro argument. Look into {@link PddMacro} class where this class is used.
 */
public class PddMacroArgument {

	/**
	 * Compared with the type text read from the XML; getTooltip lists enum values only for this
	 * type.
	 */
	@NonNull
	public static final String TYPE_ENUM = "enum";

	@NonNull
	public static final String TYPE_NUMBER = "number";

	/** Name of this argument */
	protected String name;

	/** Name of this argument type */
	protected String type;

	/** Contains explanation of this argument */
	protected String hint;

	/** Contains default initial value of this argument */
	protected String defaultValue;

	/** List of enums if type of this argument is enum */
	protected PddMacroEnum[] enums;

	public String getName() {
		return this.name;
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

	public String getType() {
		return type;
	}

	public void setType(
		String type
	) {
		this.type = type;
	}

	public String getDefaultValue() {
		return this.defaultValue;
	}

	public void setDefaultValue(
		String defaultValue
	) {
		this.defaultValue = defaultValue;
	}

	public PddMacroEnum[] getEnums() {
		return enums;
	}

	public void setEnums(
		PddMacroEnum[] enums
	) {
		this.enums = enums;
	}

	/**
	 * Grows the array by one copy per call, so n additions copy about n²/2 elements. An empty
	 * array is treated like null. Returns the same object so the caller can fill it in after
	 * adding.
	 */
	public PddMacroEnum addEnum(
		PddMacroEnum enumValue
	) {
		if (this.enums == null || this.enums.length == 0) {
			this.enums = new PddMacroEnum[] { enumValue };
			return enumValue;
		} else {

			PddMacroEnum[] enumsNew = new PddMacroEnum[this.enums.length + 1];
			System.arraycopy(this.enums, 0, enumsNew, 0, this.enums.length);
			enumsNew[this.enums.length] = enumValue;
			this.enums = enumsNew;
			return enumValue;
		}
	}

	@Override
	public String toString() {
		return MessageFormat.format("name={0}, type={1}", getName(), getType());
	}

}
