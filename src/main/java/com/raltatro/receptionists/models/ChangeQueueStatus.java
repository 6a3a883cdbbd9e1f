/*
 * Request body that names a queue, a physician and a new patient queue status; Gson writes each
 * field under its own name.
 */
package com.raltatro.receptionists.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangeQueueStatus {
	@SerializedName("queueId")
	@Expose
	private String queueId;
	@SerializedName("physicianId")
	@Expose
	private String physicianId;
	/**
	 * Carries a PatientQueueStatus code, 1 to 4, as a raw Integer, and nothing here checks the
	 * range or null.
	 */
	@SerializedName("patientQueueStatus")
	@Expose
	private Integer patientQueueStatus;

	public String getQueueId() {
		return queueId;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	public String getPhysicianId() {
		return physicianId;
	}

	public void setPhysicianId(String physicianId) {
		this.physicianId = physicianId;
	}

	public Integer getPatientQueueStatus() {
		return patientQueueStatus;
	}

	public void setPatientQueueStatus(Integer patientQueueStatus) {
		this.patientQueueStatus = patientQueueStatus;
	}
}
