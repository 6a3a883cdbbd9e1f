/*
 * Filter and paging request for the appointment list, filled through setters only and sent as
 * JSON; nothing here checks that the fields agree with each other, such as fromDate coming before
 * toDate.
 */
package galbeza.framework.models.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Appointment list filter; empty strings and a null appointmentType mean "no filter".
 */
public class AppointmentRequestData {
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    /**
     * Unlike the String fields, which Gson by default leaves out of the JSON while null, these
     * ints are always written, as 0 when their setters were never called.
     */
    @Expose
    @SerializedName("offset")
    private int offset;
    @Expose
    @SerializedName("limit")
    private int limit;
    /**
     * appointmentType is boxed so it can stay null, the "no filter" case; a primitive int could
     * not express that.
     */
    @Expose
    @SerializedName("appointmentType")
    private Integer appointmentType;
    @Expose
    @SerializedName("fromDate")
    private String fromDate;
    @Expose
    @SerializedName("toDate")
    private String toDate;
    @Expose
    @SerializedName("patientName")
    private String patientName;
    @Expose
    @SerializedName("physicianId")
    private String physicianId;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    /**
     * showMROnly is primitive as well and goes out as false until setShowMROnly(true) is called.
     */
    @Expose
    @SerializedName("showMROnly")
    private boolean showMROnly;

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setAppointmentType(Integer appointmentType) {
        this.appointmentType = appointmentType;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setShowMROnly(boolean showMROnly) {
        this.showMROnly = showMROnly;
    }
}
