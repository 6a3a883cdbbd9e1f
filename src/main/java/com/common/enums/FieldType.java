/*
 * Fixed set of clinical note field kinds, each with a numeric type code, a display label and an
 * input hint; findByType turns a stored code back into its constant.
 */
package com.common.enums;

public enum FieldType {
	/**
	 * PAST_CURRENT_ILLNESS and SYSTEM_REVIEWS have an empty hint, and the DIAGNOSIS label carries
	 * a trailing asterisk.
	 */
	CHIEF_COMPLAINT(1, "Chief Complaints",
			"Enter multiple Chief Complaints separated by 'enter'  e.g. Cough"), DIAGNOSIS(
					2, "Diagnosis*",
					"Enter multiple ICD 10 diagnosis separated by 'enter'  e.g. Fever, Allergic rhinitis"), ALLERGIES(
							3, "Allergies",
							"Enter multiple Allergies separated by 'enter'  e.g. Cefazolin,Vancomycin"), PAST_CURRENT_ILLNESS(
									4, "Past Current Illness", ""), SYSTEM_REVIEWS(5,
											"System Reviews", ""), INVESTIGATIONS(6,
													"Investigations", "Enter multiple Investigations separated by 'enter'  e.g. Blood Test");

	private Integer type;
	private String name;
	private String hint;

	private FieldType(Integer type, String name, String hint) {
		this.type = type;
		this.name = name;
		this.hint = hint;
	}

	public String getName() {
		return name;
	}

	public String getHint() {
		return hint;
	}

	public Integer getType() {
		return type;
	}

	public static FieldType findByType(Integer type) {
		// Linear scan by code that returns null for a null code or an unmatched one such as 7.
		if (type != null) {
			for (FieldType fieldType : values()) {
				if (fieldType.getType().equals(type))
					return fieldType;
			}
		}
		return null;
	}
}
