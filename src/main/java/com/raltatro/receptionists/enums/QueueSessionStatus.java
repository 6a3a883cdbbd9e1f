/*
 * Maps queue session states to integer codes, with a lookup from code to constant and a fixed list
 * of the codes counted as active.
 */
package com.raltatro.receptionists.enums;

import java.util.Arrays;
import java.util.List;

public enum QueueSessionStatus {

	NOT_STARTED(0),
	START(1),
	PAUSE(2),
	END(3),
	COMPLETE(4);

	//code can be used in applications
	private Integer code;

	QueueSessionStatus(Integer code) {
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}

	public static QueueSessionStatus findByCode(Integer code) {
		if (code != null) {
			for (QueueSessionStatus status : QueueSessionStatus.values()) {
				if (status.code.equals(code))
					return status;
			}
		}
		return null;
	}

	/**
	 * Returns codes 0, 1 and 2, leaving out END and COMPLETE; Arrays.asList gives a fixed-size
	 * list, so add or remove on it throws.
	 */
	public static List<Integer> getActiveSessions() {
		return Arrays.asList(NOT_STARTED.getCode(), START.getCode(), PAUSE.getCode());
	}

}
