/*
 * One appointment as exchanged with the backend, embedding the patient, physician, clinic, slot,
 * billing and suggestion records it refers to, and extending BaseAdapterModel so it can sit in a
 * list with a view type. The string getters derive display text from the raw fields without
 * changing them and return "" rather than null when data is missing. Some ids are public fields
 * and others private, so direct access and the accessors reach the same state.
 */
package galbeza.framework.models.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import galbeza.framework.models.BaseAdapterModel;
import galbeza.framework.models.account.AccountData;
import galbeza.framework.models.appointmetn_visit_purpose.AppointmentVisitPurposeData;
import galbeza.framework.models.clinics.ClinicData;
import galbeza.framework.models.infermedica.InfermedicaQueryData;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.physician.PhysicianData;
import galbeza.framework.utility.RaltatroDateUtils;

public class AppointmentData extends BaseAdapterModel {
    /**
     * Public fields can be read and written without the accessors; setAppointmentId and a direct
     * write change the same value.
     */
    @Expose
    @SerializedName("appointmentId")
    public String appointmentId;
    @Expose
    @SerializedName("patientId")
    public String patientId;
    @Expose
    @SerializedName("physicianId")
    public String physicianId;
    /**
     * appointmentType and appointmentStatus are boxed codes, so an absent JSON key leaves them
     * null rather than 0, and unboxing them without a check throws.
     */
    @Expose
    @SerializedName("appointmentType")
    public Integer appointmentType;
    @Expose
    @SerializedName("appointmentStatus")
    public Integer appointmentStatus;
    @Expose
    @SerializedName("patientData")
    public PatientData patientData;
    @Expose
    @SerializedName("physicianData")
    public PhysicianData physicianData;
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    @Expose
    @SerializedName("clinicData")
    private ClinicData clinicData;
    /**
     * "dd-MM-yyyy".
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("timeSlot")
    private TimeSlot timeSlot;
    @Expose
    @SerializedName("amount")
    private Double amount;
    /**
     * amount and advanceAmount are Double too and stay null when absent, so callers must check
     * them before any arithmetic.
     */
    @Expose
    @SerializedName("advanceAmount")
    private Double advanceAmount;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * isMR and walkIn are primitives, so a missing key reads as false; createByRole likewise reads
     * as 0.
     */
    @Expose
    @SerializedName("isMR")
    private boolean isMR;
    @Expose
    @SerializedName("walkIn")
    private boolean walkIn;
    /**
     * Role of the user who booked it; 2 is a patient booking online.
     */
    @Expose
    @SerializedName("createByRole")
    private int createByRole;
    /**
     * billGenerated is also primitive and reads false when the key is missing.
     */
    @Expose
    @SerializedName("billGenerated")
    private boolean billGenerated;
    @Expose
    @SerializedName("visitPurpose")
    private AppointmentVisitPurposeData visitPurpose;
    @Expose
    @SerializedName("selfAssesmentData")
    private InfermedicaQueryData selfAssesmentData;
    @Expose
    @SerializedName("accountsData")
    private AccountData accountsData;
    @Expose
    @SerializedName("patientSuggestion")
    private RequestedAppointmentData patientSuggestion;
    @Expose
    @SerializedName("doctorSuggestion")
    private RequestedAppointmentData doctorSuggestion;
    /**
     * The two video-call flags are Boolean, so each has three states: true, false, and null when
     * the backend sent nothing.
     */
    @Expose
    @SerializedName("allowVideoCallPatient")
    private Boolean allowVideoCallPatient;
    @Expose
    @SerializedName("allowVideoCallPhysician")
    private Boolean allowVideoCallPhysician;
    /**
     * Epoch ms at which the patient was marked present; null when not yet present.
     */
    @Expose
    @SerializedName("presentTime")
    private Long presentTime;

    /**
     * viewType is inherited from BaseAdapterModel; this override returns whatever value is stored
     * there.
     */
    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * The date and the slot's start time, e.g. "05-03-2024 10:30 AM".
     */
    public String getDateTimeString() {
        // Uses whichever of date and start time exist: both give "date time", one gives that one
        // alone, neither gives ""; a date "05-03-2024" with no slot gives "05-03-2024".
        String time = timeSlot != null ? timeSlot.getStartTime() : null;
        if (date == null) return time == null ? "" : time;
        return time == null ? date : date + " " + time;
    }

    /**
     * The date the patient asked for; "" when none.
     */
    public String getPatientSuggestionString() {
        return suggestedDate(patientSuggestion);
    }

    /**
     * The date the physician proposed; "" when none.
     */
    public String getDoctorSuggestionString() {
        return suggestedDate(doctorSuggestion);
    }

    /**
     * Shared by both suggestion getters, so a missing suggestion and a suggestion with no date
     * both come out as "".
     */
    private static String suggestedDate(RequestedAppointmentData suggestion) {
        return suggestion != null && suggestion.getSuggestedDate() != null ? suggestion.getSuggestedDate() : "";
    }

    /**
     * Never null: "" until the patient is marked present.
     */
    public String getPresentTimeString() {
        // presentTime is read as epoch milliseconds; the pattern "hh:mm a" keeps only hour,
        // minutes and the AM/PM marker, so the day itself is not shown.
        return presentTime != null ? RaltatroDateUtils.formatDate(new Date(presentTime), "hh:mm a") : "";
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public Integer getAppointmentType() {
        return appointmentType;
    }

    public Integer getAppointmentStatus() {
        return appointmentStatus;
    }

    public void setAppointmentStatus(Integer appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public PatientData getPatientData() {
        return patientData;
    }

    public void setPatientData(PatientData patientData) {
        this.patientData = patientData;
    }

    public PhysicianData getPhysicianData() {
        return physicianData;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public ClinicData getClinicData() {
        return clinicData;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public TimeSlot getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(TimeSlot timeSlot) {
        this.timeSlot = timeSlot;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getAdvanceAmount() {
        return advanceAmount;
    }

    public String getDescription() {
        return description;
    }

    public boolean isMR() {
        return isMR;
    }

    /**
     * The parameter is named MR but it writes isMR, the same field the isMR getter reads.
     */
    public void setMR(boolean MR) {
        isMR = MR;
    }

    public boolean isWalkIn() {
        return walkIn;
    }

    public int getCreateByRole() {
        return createByRole;
    }

    public boolean isBillGenerated() {
        return billGenerated;
    }

    public AppointmentVisitPurposeData getVisitPurpose() {
        return visitPurpose;
    }

    public InfermedicaQueryData getSelfAssesmentData() {
        return selfAssesmentData;
    }

    public void setAccountsData(AccountData accountsData) {
        this.accountsData = accountsData;
    }

    public RequestedAppointmentData getPatientSuggestion() {
        return patientSuggestion;
    }

    public void setPatientSuggestion(RequestedAppointmentData patientSuggestion) {
        this.patientSuggestion = patientSuggestion;
    }

    public Boolean getAllowVideoCallPatient() {
        return allowVideoCallPatient;
    }

    public Boolean getAllowVideoCallPhysician() {
        return allowVideoCallPhysician;
    }
}
