/*
 * Wraps a list of ClinicAppReminder groups as the data field of a BaseApiResponse.
 */
package com.raltatro.receptionists.models;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class ClinicAppReminderResponse extends BaseApiResponse {
	private List<ClinicAppReminder> data;

	public List<ClinicAppReminder> getData() {
		return data;
	}

	public void setData(List<ClinicAppReminder> data) {
		this.data = data;
	}
}
