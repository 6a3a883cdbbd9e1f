/*
 * Wraps a list of AppReminder entries as the data field of a BaseApiResponse.
 */
package com.raltatro.receptionists.models;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class AppReminderResponse extends BaseApiResponse {
	private List<AppReminder> data;

	public List<AppReminder> getData() {
		return data;
	}

	public void setData(List<AppReminder> data) {
		this.data = data;
	}
}
