/*
 * List item model for a queue broadcast, a message tied to a clinic, a physician, a start and end
 * date, a repeat frequency and a list of patients. Gson reads these values from JSON through the
 * annotated fields. The physicianData, turnOff and endDateTime fields have no Expose annotation,
 * so a Gson instance set to use only exposed fields leaves them alone. Code must set those three
 * directly.
 */
package galbeza.framework.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.physician.PhysicianData;

public class QueueBroadCastData extends BaseAdapterModel {


    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    @Expose
    @SerializedName("physicianId")
    private String physicianId;
    @Expose
    @SerializedName("startDate")
    private String startDate;
    /**
     * The JSON key is endEnd, matching the field and its accessors, so a response sending a
     * different key leaves this null.
     */
    @Expose
    @SerializedName("endEnd")
    private String endEnd;
    /**
     * Boxed types let absent JSON values stay null, so callers that unbox timeFrequency, allTime
     * or appointmentType must check for null first.
     */
    @Expose
    @SerializedName("timeFrequency")
    private Integer timeFrequency;
    @Expose
    @SerializedName("allTime")
    private Boolean allTime;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("queueBroadcastId")
    private String queueBroadcastId;
    /**
     * Stays null when the response has no patients key, so callers should not assume an empty
     * list.
     */
    @Expose
    @SerializedName("patients")
    private List<PatientData> patients;
    /**
     * Not read from JSON when Gson is limited to exposed fields, so it is filled in code, for
     * example after looking up the physician by physicianId.
     */
    private PhysicianData physicianData;
    @Expose
    @SerializedName("appointmentType")
    private Integer appointmentType;
    /**
     * Boxed Boolean, so an unset value is null rather than false.
     */
    private Boolean turnOff;
    private Long endDateTime;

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

    public String getEndEnd() {
        return endEnd;
    }

    public void setEndEnd(String endEnd) {
        this.endEnd = endEnd;
    }

    public Integer getTimeFrequency() {
        return timeFrequency;
    }

    public void setTimeFrequency(Integer timeFrequency) {
        this.timeFrequency = timeFrequency;
    }

    public Boolean getAllTime() {
        return allTime;
    }

    public void setAllTime(Boolean allTime) {
        this.allTime = allTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getQueueBroadcastId() {
        return queueBroadcastId;
    }

    public void setQueueBroadcastId(String queueBroadcastId) {
        this.queueBroadcastId = queueBroadcastId;
    }

    public List<PatientData> getPatients() {
        return patients;
    }

    public void setPatients(List<PatientData> patients) {
        this.patients = patients;
    }

    public PhysicianData getPhysicianData() {
        return physicianData;
    }

    public void setPhysicianData(PhysicianData physicianData) {
        this.physicianData = physicianData;
    }

    public Integer getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(Integer appointmentType) {
        this.appointmentType = appointmentType;
    }

    public Boolean getTurnOff() {
        return turnOff;
    }

    public void setTurnOff(Boolean turnOff) {
        this.turnOff = turnOff;
    }

    public Long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Long endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Always reports 14, whatever setViewType stored, because the inherited viewType field is not
     * read here.
     */
    @Override
    public int getViewType() {
        return 14;
    }
}
