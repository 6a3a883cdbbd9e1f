/*
 * Holds nine values that Gson maps to and from JSON under the keys named in each @SerializedName,
 * as a plain bean extending BaseApiData. Each field is read and written only through its own
 * getter and setter. Nothing here validates or defaults a value, so any field may be null.
 */
package com.raltatro.receptionists.Activity.broadcast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;

public class SendQueueBroadCastData extends BaseApiData {

    @Expose
    @SerializedName("clinicId")
    private String clinicId;

    @Expose
    @SerializedName("physicianId")
    private String physicianId;

    /**
     * Both date values are plain strings, so their format is set by whoever fills them and is not
     * checked here.
     */
    @Expose
    @SerializedName("startDate")
    private String startDate;

    /**
     * Mapped to the JSON key endEnd; the getter and setter carry the same name.
     */
    @Expose
    @SerializedName("endEnd")
    private String endEnd;

    /**
     * Boxed Integer and Boolean can stay null when unset, where int or boolean would silently
     * default to 0 or false.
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
    @SerializedName("appointmentType")
    private Integer appointmentType;

    @Expose
    @SerializedName("queueBroadcastId")
    private String queueBroadcastId;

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

    public Integer getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(Integer appointmentType) {
        this.appointmentType = appointmentType;
    }

    public String getQueueBroadcastId() {
        return queueBroadcastId;
    }

    public void setQueueBroadcastId(String queueBroadcastId) {
        this.queueBroadcastId = queueBroadcastId;
    }
}
