/*
 * Maps patient queue states to integer codes, and findByCode turns a code back into its constant.
 */
package com.raltatro.receptionists.enums;

public enum PatientQueueStatus {
	ADDED(1),
	VERITUAL_ADDED(2),
	CHECKED_IN(3),
	COMPLETED(4);

	//code can be used in applications
	private Integer code;

	PatientQueueStatus(Integer code) {
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}

	/**
	 * Scans values() in order; a null code or one that matches no constant, such as 0, gives null
	 * rather than throwing.
	 */
	public static PatientQueueStatus findByCode(Integer code) {
		if (code != null) {
			for (PatientQueueStatus status : PatientQueueStatus.values()) {
				if (status.code.equals(code))
					return status;
			}
		}
		return null;
	}
}
