/*
 * Describes one queue session for a physician at a clinic as decoded from JSON: an id, a numeric
 * status, a date with start and end times as text, a reason and a pause time. Every field is
 * annotated for Gson and reached through plain getters and setters, with no parsing, validation or
 * defaults. A QueueData holds one of these under its queueSessionData key.
 */
package galbeza.framework.models.queue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;

public class QueueSessionData extends BaseApiData {

    @Expose
    @SerializedName("queueSessionId")
    private String queueSessionId;
    /**
     * Boxed Integer, so a response without the key leaves it null; this class gives the numbers no
     * meaning.
     */
    @Expose
    @SerializedName("queueSessionStatus")
    private Integer queueSessionStatus;
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    @Expose
    @SerializedName("physicianId")
    private String physicianId;
    /**
     * date, startTime and endTime are stored exactly as sent; nothing here parses them or checks
     * that the start comes before the end.
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("startTime")
    private String startTime;
    @Expose
    @SerializedName("endTime")
    private String endTime;
    /**
     * Free text that may be null when the key is absent.
     */
    @Expose
    @SerializedName("reason")
    private String reason;
    /**
     * Stored as a number, unlike the text date and times, and left null when the key is missing,
     * so unboxing it needs a null check.
     */
    @Expose
    @SerializedName("queuePauseTime")
    private Long queuePauseTime;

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

    public String getQueueSessionId() {
        return queueSessionId;
    }

    public void setQueueSessionId(String queueSessionId) {
        this.queueSessionId = queueSessionId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getQueueSessionStatus() {
        return queueSessionStatus;
    }

    public void setQueueSessionStatus(Integer queueSessionStatus) {
        this.queueSessionStatus = queueSessionStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Long getQueuePauseTime() {
        return queuePauseTime;
    }

    public void setQueuePauseTime(Long queuePauseTime) {
        this.queuePauseTime = queuePauseTime;
    }
}
