/*
 * Visit purpose choices with a label and a numeric code; toString gives the label.
 */
package com.common.enums;

public enum VisitPurposeEnum {

	/**
	 * Code 4 is unused, and VACCINATION and VACCINE share the label "Vaccination".
	 */
	SELECT_TYPE("Select Type", 0), CONSULTATION("Consultation", 1), VACCINATION("Vaccination", 2), PROCEDURE(
			"Procedure", 3), LAB_TEST("Lab Test", 5), RADIOLOGY("Radiology", 6), VACCINE("Vaccination", 7);
	String name;
	int code;

	private VisitPurposeEnum(String name, int code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}

	public static VisitPurposeEnum findByCode(Integer code) {
		// Falls back to SELECT_TYPE, not null, for a null code or an unknown one such as 4.
		if (code != null) {
			for (VisitPurposeEnum v : values())
				if (code.equals(v.getCode()))
					return v;
		}
		return SELECT_TYPE;
	}

	public String toString() {
		return getName();
	}
}
