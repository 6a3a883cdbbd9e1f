/*
 * Carries the fields of a slot update as a Gson model and also acts as a list row through
 * BaseAdapterModel, reporting its row kind from the type field. The @Expose and @SerializedName
 * fields form the JSON body. physicianSlotId, reason, type, physicianData, isMR, weekFrequencies
 * and days have no @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation leaves them
 * out in both directions. Callers fill the object through setters, and no check ties the start,
 * end and reschedule values to one another.
 */
package galbeza.framework.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.physician.PhysicianData;

public class UpdateSlotData extends BaseAdapterModel {
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    @Expose
    @SerializedName("physicianId")
    private String physicianId;
    @Expose
    @SerializedName("startDate")
    private String startDate;
    @Expose
    @SerializedName("endDate")
    private String endDate;
    /**
     * Boxed Integer and Boolean fields stay null until set, and Gson's default settings omit null
     * fields when serializing. An unset value is therefore absent from the JSON rather than sent
     * as 0 or false.
     */
    @Expose
    @SerializedName("appointmentType")
    private Integer appointmentType;
    @Expose
    @SerializedName("appointmentStatus")
    private Integer appointmentStatus;
    @Expose
    @SerializedName("pickNestSlot")
    private Boolean pickNestSlot;
    @Expose
    @SerializedName("rescheduleDate")
    private String rescheduleDate;
    @Expose
    @SerializedName("rescheduleTimeFrequency")
    private Integer rescheduleTimeFrequency;
    @Expose
    @SerializedName("spillToNextDay")
    private Boolean spillToNextDay;
    @Expose
    @SerializedName("onOffStatus")
    private Integer onOffStatus;
    @Expose
    @SerializedName("startDateTime")
    private String startDateTime;
    @Expose
    @SerializedName("endDateTime")
    private String endDateTime;
    @Expose
    @SerializedName("maxSlotAppointments")
    private Integer maxSlotAppointments;
    @Expose
    @SerializedName("blockedSlotId")
    private String blockedSlotId;

    private String physicianSlotId;

    private String reason;
    /**
     * Defaults to 15 and is the value getViewType returns; setType replaces it, so the same object
     * can report a different row kind after construction.
     */
    private int type = 15;

    /**
     * Reports the stored type field rather than a constant, so it always matches getType.
     */
    @Override
    public int getViewType() {
        return type;
    }

    private PhysicianData physicianData;
    public boolean isMR;
    public List<Integer> weekFrequencies;
    public List<Integer> days;

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(Integer appointmentType) {
        this.appointmentType = appointmentType;
    }

    public Integer getAppointmentStatus() {
        return appointmentStatus;
    }

    public void setAppointmentStatus(Integer appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public Boolean getPickNestSlot() {
        return pickNestSlot;
    }

    public void setPickNestSlot(Boolean pickNestSlot) {
        this.pickNestSlot = pickNestSlot;
    }

    public String getRescheduleDate() {
        return rescheduleDate;
    }

    public void setRescheduleDate(String rescheduleDate) {
        this.rescheduleDate = rescheduleDate;
    }

    public Integer getRescheduleTimeFrequency() {
        return rescheduleTimeFrequency;
    }

    public void setRescheduleTimeFrequency(Integer rescheduleTimeFrequency) {
        this.rescheduleTimeFrequency = rescheduleTimeFrequency;
    }

    public Boolean getSpillToNextDay() {
        return spillToNextDay;
    }

    public void setSpillToNextDay(Boolean spillToNextDay) {
        this.spillToNextDay = spillToNextDay;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBlockedSlotId() {
        return blockedSlotId;
    }

    public void setBlockedSlotId(String blockedSlotId) {
        this.blockedSlotId = blockedSlotId;
    }

    public PhysicianData getPhysicianData() {
        return physicianData;
    }

    public void setPhysicianData(PhysicianData physicianData) {
        this.physicianData = physicianData;
    }

    public Integer getOnOffStatus() {
        return onOffStatus;
    }

    public void setOnOffStatus(Integer onOffStatus) {
        this.onOffStatus = onOffStatus;
    }

    public boolean isMR() {
        return isMR;
    }

    /**
     * Writes the public isMR field; the getter and the field share the name isMR, which Java
     * allows because methods and fields live in separate namespaces.
     */
    public void setMR(boolean MR) {
        isMR = MR;
    }

    public List<Integer> getWeekFrequencies() {
        return weekFrequencies;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getWeekFrequencies; setDays behaves the same way.
     */
    public void setWeekFrequencies(List<Integer> weekFrequencies) {
        this.weekFrequencies = weekFrequencies;
    }

    public List<Integer> getDays() {
        return days;
    }

    public void setDays(List<Integer> days) {
        this.days = days;
    }

    public String getPhysicianSlotId() {
        return physicianSlotId;
    }

    public void setPhysicianSlotId(String physicianSlotId) {
        this.physicianSlotId = physicianSlotId;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Integer getMaxSlotAppointments() {
        return maxSlotAppointments;
    }

    public void setMaxSlotAppointments(Integer maxSlotAppointments) {
        this.maxSlotAppointments = maxSlotAppointments;
    }

    public int getType() {
        return type;
    }

    /**
     * Also changes the value getViewType returns, since both read the same field.
     */
    public void setType(int type) {
        this.type = type;
    }
}
