/*
 * Holds appointment counts and account totals for a summary. The first seven fields carry explicit
 * Gson names and @Expose, while the rest rely on Gson's default of using the field name as the
 * key.
 */
package com.raltatro.receptionists.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SummaryData {

	@SerializedName("cancelledAppointments")
	@Expose
	public Integer cancelledAppointments;
	@SerializedName("completedAppointments")
	@Expose
	public Integer completedAppointments;
	@SerializedName("totalAppointments")
	@Expose
	public Integer totalAppointments;
	@SerializedName("onlineAppointments")
	@Expose
	public Integer onlineAppointments;
	@SerializedName("walkinAppointments")
	@Expose
	public Integer walkinAppointments;
	@SerializedName("pendingAppointments")
	@Expose
	public Integer pendingAppointments;
	@SerializedName("missedAppointments")
	@Expose
	public Integer missedAppointments;
	public Double totalAccounts;
	public Double advanceCollected;
	public Integer scheduledAppointments;
	public Integer notProcessed;

	/**
	 * A second set of counters read from mr-prefixed keys; unlike the first set, it has no
	 * advanceCollected field.
	 */
	public Integer mrcancelledAppointments;
	public Integer mrcompletedAppointments;
	public Integer mrtotalAppointments;
	public Integer mronlineAppointments;
	public Integer mrwalkinAppointments;
	public Integer mrpendingAppointments;
	public Integer mrmissedAppointments;
	public Double mrtotalAccounts;
	public Integer mrscheduledAppointments;
	public Integer mrnotProcessed;
}
