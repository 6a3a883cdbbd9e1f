/*
 * Gson-mapped reminder record exchanged with the server, with no logic beyond plain field access.
 * Every field carries @Expose and a @SerializedName equal to its own name, so the JSON keys are
 * the field names. appReminderId and patientData have getters but no setters, so only JSON fills
 * them. clinicId has a setter but no getter, and the other fields can be both read and written.
 */
package com.raltatro.receptionists.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.physician.PhysicianData;

/**
 * A reminder for a patient of a physician in a clinic. reminderType is a ReminderType code;
 * reminderDate is dd-MM-yyyy. No appReminderId means not saved yet.
 */
public class AppReminder extends BaseApiData {
    /**
     * Only deserialization sets this, so a reminder built in the app keeps a null id until one is
     * read back from the server.
     */
    @Expose
    @SerializedName("appReminderId")
    private String appReminderId;
    @Expose
    @SerializedName("patientId")
    private String patientId;
    @Expose
    @SerializedName("physicianId")
    private String physicianId;
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    /**
     * Boxed, so an unset type stays null rather than 0, and Gson leaves null fields out of the
     * JSON by default.
     */
    @Expose
    @SerializedName("reminderType")
    private Integer reminderType;
    @Expose
    @SerializedName("reminderTitle")
    private String reminderTitle;
    /**
     * Kept as the raw string; nothing here parses or checks the dd-MM-yyyy form.
     */
    @Expose
    @SerializedName("reminderDate")
    private String reminderDate;
    @Expose
    @SerializedName("reminderDescription")
    private String reminderDescription;
    /**
     * Filled only from JSON, while setPatientId changes the id alone, so after that call this
     * object can name a different patient than patientId.
     */
    @Expose
    @SerializedName("patientData")
    private PatientData patientData;
    @Expose
    @SerializedName("physicianData")
    private PhysicianData physicianData;

    public String getAppReminderId() {
        return appReminderId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public Integer getReminderType() {
        return reminderType;
    }

    public void setReminderType(Integer reminderType) {
        this.reminderType = reminderType;
    }

    public String getReminderTitle() {
        return reminderTitle;
    }

    public void setReminderTitle(String reminderTitle) {
        this.reminderTitle = reminderTitle;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public String getReminderDescription() {
        return reminderDescription;
    }

    public void setReminderDescription(String reminderDescription) {
        this.reminderDescription = reminderDescription;
    }

    public PatientData getPatientData() {
        return patientData;
    }

    public PhysicianData getPhysicianData() {
        return physicianData;
    }

    public void setPhysicianData(PhysicianData physicianData) {
        this.physicianData = physicianData;
    }
}
