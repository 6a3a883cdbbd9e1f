/*
 * Holds one patient's place in a physician's clinic queue as decoded by Gson, and implements
 * Serializable. Most fields are annotated for JSON, while checkedinTime, referencePhysicianData,
 * queueColorType, patientQueueStatus, appointmentId, healthSurvey and visitPurpose are not, so
 * Expose-only Gson skips them. The one method with logic, getAppointmentTime, turns the stored
 * text into epoch milliseconds, so its getter returns a long while its setter takes a String.
 */
package galbeza.framework.models.queue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import galbeza.framework.models.BaseApiData;
import galbeza.framework.models.appointment.TimeSlot;
import galbeza.framework.models.appointmetn_visit_purpose.AppointmentVisitPurposeData;
import galbeza.framework.models.physician.reference.PhysicianReferenceData;

public class QueueData extends BaseApiData implements Serializable {
    /**
     * Several fields here are public and also have accessors; both routes read and write the same
     * storage.
     */
    @Expose
    @SerializedName("queueId")
    public String queueId;
    @Expose
    @SerializedName("clinicId")
    public String clinicId;
    @Expose
    @SerializedName("patientId")
    public String patientId;
    @Expose
    @SerializedName("physicianId")
    public String physicianId;
    /**
     * Primitive boolean, so a response without this key leaves it false rather than null.
     */
    @Expose
    @SerializedName("verified")
    public boolean verified;
    @Expose
    @SerializedName("fileCode")
    public String fileCode;
    /**
     * Kept as the text the server sent; nothing in this class parses it.
     */
    @Expose
    @SerializedName("waitTime")
    public String waitTime;
    @Expose
    @SerializedName("appointmentTime")
    public String appointmentTime;

    @Expose
    @SerializedName("removalTime")
    private String removalTime;
    /**
     * Boxed Integer, like waitCount and presenceStatus, so a missing key leaves null and unboxing
     * it into an int would throw NullPointerException.
     */
    @Expose
    @SerializedName("appointmentType")
    private Integer appointmentType;
    @Expose
    @SerializedName("waitCount")
    private Integer waitCount;
    @Expose
    @SerializedName("estimatedTime")
    private String estimatedTime;
    @Expose
    @SerializedName("assistantPhysicianId")
    private String assistantPhysicianId;
    @Expose
    @SerializedName("queueSessionData")
    private QueueSessionData queueSessionData;
    @Expose
    @SerializedName("timeSlot")
    private TimeSlot timeSlot;
    @Expose
    @SerializedName("presenceStatus")
    private Integer presenceStatus;
    /**
     * Boxed Long, so it stays null until setCheckedinTime is called or a matching key fills it.
     */
    private Long checkedinTime;
    private PhysicianReferenceData referencePhysicianData;
    private Integer queueColorType;

    /**
     * Primitive int, so an unset status reads 0, and that cannot be told apart from a real status
     * of 0.
     */
    public int patientQueueStatus;
    public String appointmentId;
    public boolean healthSurvey;
    private AppointmentVisitPurposeData visitPurpose;

    /**
     * Returns the appointment time as epoch milliseconds, or 0 when appointmentTime is null or
     * cannot be parsed, so a caller cannot tell those two cases apart from the value alone.
     */
    public long getAppointmentTime() {
        if (appointmentTime != null) {
            // The pattern is year-month-day, a literal T, then 24-hour time with seconds and no
            // zone; the text is read in the device's default time zone.
            final String OLD_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

            // A new formatter is built on each call, so no SimpleDateFormat, which holds mutable
            // state, is shared between threads.
            SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
            try {
                // parse(String) reads only a matching prefix, so extra text after the seconds,
                // such as fractions or an offset, is ignored rather than rejected.
                return sdf.parse(appointmentTime).getTime();
            } catch (ParseException e) {
                // On failure the trace is printed and control falls through to return 0.
                e.printStackTrace();
            }
        }
        return 0;
    }

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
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

    /**
     * Takes the raw text in the pattern getAppointmentTime expects; other shapes later read back
     * as 0.
     */
    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    public int getPatientQueueStatus() {
        return patientQueueStatus;
    }

    public void setPatientQueueStatus(int patientQueueStatus) {
        this.patientQueueStatus = patientQueueStatus;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public boolean isHealthSurvey() {
        return healthSurvey;
    }

    public void setHealthSurvey(boolean healthSurvey) {
        this.healthSurvey = healthSurvey;
    }

    public AppointmentVisitPurposeData getVisitPurpose() {
        return visitPurpose;
    }

    public void setVisitPurpose(AppointmentVisitPurposeData visitPurpose) {
        this.visitPurpose = visitPurpose;
    }

    public String getRemovalTime() {
        return removalTime;
    }

    public void setRemovalTime(String removalTime) {
        this.removalTime = removalTime;
    }

    public Integer getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(Integer appointmentType) {
        this.appointmentType = appointmentType;
    }

    public Integer getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(Integer waitCount) {
        this.waitCount = waitCount;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getAssistantPhysicianId() {
        return assistantPhysicianId;
    }

    public void setAssistantPhysicianId(String assistantPhysicianId) {
        this.assistantPhysicianId = assistantPhysicianId;
    }

    public QueueSessionData getQueueSessionData() {
        return queueSessionData;
    }

    public void setQueueSessionData(QueueSessionData queueSessionData) {
        this.queueSessionData = queueSessionData;
    }

    public TimeSlot getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(TimeSlot timeSlot) {
        this.timeSlot = timeSlot;
    }

    public Integer getPresenceStatus() {
        return presenceStatus;
    }

    public void setPresenceStatus(Integer presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    public Long getCheckedinTime() {
        return checkedinTime;
    }

    public void setCheckedinTime(Long checkedinTime) {
        this.checkedinTime = checkedinTime;
    }

    public PhysicianReferenceData getReferencePhysicianData() {
        return referencePhysicianData;
    }

    public void setReferencePhysicianData(PhysicianReferenceData referencePhysicianData) {
        this.referencePhysicianData = referencePhysicianData;
    }

    public Integer getQueueColorType() {
        return queueColorType;
    }

    public void setQueueColorType(Integer queueColorType) {
        this.queueColorType = queueColorType;
    }
}
