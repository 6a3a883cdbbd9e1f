/*
 * Pairs each queue colour with an integer code, a display label and an Android colour resource id.
 * findByCode turns a stored code back into the constant, so callers can get both the label and the
 * colour.
 */
package com.raltatro.receptionists.enums;

import com.raltatro.receptionists.R;

public enum QueueColorType {

	GRAY(0, "In-Queue", R.color.queue_status_grey),
	GREEN(1, "Present", R.color.queue_status_green),
	YELLOW(2, "Absent", R.color.queue_status_yellow),
	/**
	 * Code 3 is not assigned to any colour, so findByCode(3) returns null.
	 */
	RED(4, "CANCELLED", R.color.queue_status_red),
	BLUE(5, "Completed", R.color.queue_status_blue);

	//code can be used in applications
	private final Integer code;
	private final String name;
	private final Integer colorCode;

	QueueColorType(Integer code, String name, Integer colorCode) {
		this.code = code;
		this.name = name;
		this.colorCode = colorCode;
	}

	public Integer getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public Integer getColorCode() {
		return colorCode;
	}

	/**
	 * Returns null for a null code or for any code outside 0, 1, 2, 4 and 5.
	 */
	public static QueueColorType findByCode(Integer code) {
		if (code != null) {
			for (QueueColorType type : QueueColorType.values()) {
				if (type.getCode().equals(code))
					return type;
			}
		}
		return null;
	}

}
