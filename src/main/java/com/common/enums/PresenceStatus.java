/*
 * Attendance states with a numeric code and a label, looked up by either one; toString gives the
 * label.
 */
package com.common.enums;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum PresenceStatus {
	INITIAL(0, "Status"),
	PRESENT(1, "Present"),
	NO_SHOW(2, "Absent");

	private Integer code;
	private String type;

	private PresenceStatus(Integer code, String type) {
		this.code = code;
		this.type = type;
	}

	public Integer getCode() {
		return code;
	}

	public String getType() {
		return type;
	}

	public static PresenceStatus findByCode(Integer code) {

		// Returns null for a null code or an unmatched one.
		if (code != null) {
			for (PresenceStatus c : values())
				if (c.code.equals(code))
					return c;
		}
		return null;
	}

	public static PresenceStatus findByType(String type) {

		// The label match ignores case, so "absent" finds NO_SHOW; a null or unknown label gives
		// null.
		if (type != null) {
			for (PresenceStatus c : values())
				if (c.type.equalsIgnoreCase(type))
					return c;
		}
		return null;
	}

	public static Collection<? extends PresenceStatus> getAll() {
		// Builds a new list of all three constants in declaration order, INITIAL first.
		List<PresenceStatus> list=new ArrayList<PresenceStatus>();
		for (PresenceStatus c : values()){
			list.add(c);
		}
		return list;
	}

	public String toString() {
		return type;
	}

}
