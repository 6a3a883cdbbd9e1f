/*
 * Parameter kinds keyed by a numeric type code from 1 to 6, with a lookup from code to constant.
 */
package com.common.enums;

public enum ParameterType {
	VENDORS_TEST_ID(1), PHYSICIAN_ID(2), CLINIC_ID(3), LAST_PRESCRIPTION_TIME_DIFFERENCE(4), VACCINE_ID(
			5), PAIN_TYPE(6);

	Integer type;

	private ParameterType(Integer type) {
		this.type = type;
	}

	public Integer getType() {
		return type;
	}

	public static ParameterType findByType(Integer type) {
		// Returns null for a null code or an unknown one.
		if (type != null) {
			for (ParameterType p : values())
				if (p.getType().equals(type))
					return p;
		}
		return null;
	}
}
