/*
 * Ties each reminder kind to an integer code and a display title, and findByCode turns a stored
 * code back into the constant.
 */
package com.raltatro.receptionists.enums;

public enum ReminderType {

	APPOINTMENT_FOLLOWUP(1, "Appointment Follow-up"),
	VACCINE_REMINDER(2, "Vaccine Reminder"),
	MEDICATION_FOLLOWUP(3, "Medicine Reminder");

	private Integer code;
	private String title;

	ReminderType(Integer code, String title) {
		this.code = code;
		this.title = title;
	}

	public Integer getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public static ReminderType findByCode(Integer code) {
		if (code != null) {
			for (ReminderType type : ReminderType.values()) {
				if (type.code.equals(code))
					return type;
			}
		}
		return null;
	}

	/**
	 * Returning the title means string conversion shows "Medicine Reminder" for
	 * MEDICATION_FOLLOWUP instead of the constant name.
	 */
	@Override
	public String toString() {
		return title;
	}
}
