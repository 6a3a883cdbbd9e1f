/*
 * Groups a PhysicianData with a list of AppReminder entries as one adapter item.
 */
package com.raltatro.receptionists.models;

import java.util.List;

import galbeza.framework.models.BaseAdapterModel;
import galbeza.framework.models.physician.PhysicianData;

public class ClinicAppReminder extends BaseAdapterModel {
	private PhysicianData physicianData;
	private List<AppReminder> appReminders;

	public PhysicianData getPhysicianData() {
		return physicianData;
	}

	public void setPhysicianData(PhysicianData physicianData) {
		this.physicianData = physicianData;
	}

	public List<AppReminder> getAppReminders() {
		return appReminders;
	}

	public void setAppReminders(List<AppReminder> appReminders) {
		this.appReminders = appReminders;
	}

	/**
	 * Every instance reports view type 20, so the adapter picks the same layout for each of them.
	 */
	@Override
	public int getViewType() {
		// 20: reminder view type in the adapter
		return 20;
	}
}
