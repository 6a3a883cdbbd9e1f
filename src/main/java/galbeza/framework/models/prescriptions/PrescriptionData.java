/*
 * Holds one prescription as read from JSON: the ids tying it to an appointment, queue, patient,
 * physician and clinic, the embedded patient, physician, clinic and bill records, clinical lists
 * held as SnomedSearchData entries, vitals, medications and follow-up settings. It is a list row
 * through BaseAdapterModel, and an entry may instead group other prescriptions in its
 * prescriptions list. Static helpers turn a SnomedSearchData list into one line or into
 * line-separated text, and getPrescriptionDate formats the inherited creation time.
 */
package galbeza.framework.models.prescriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import galbeza.framework.models.BaseAdapterModel;
import galbeza.framework.models.MedicineData;
import galbeza.framework.models.billing.BillData;
import galbeza.framework.models.clinics.ClinicData;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.physician.PhysicianData;
import galbeza.framework.models.snomed.SnomedSearchData;
import galbeza.framework.models.ui.Vital;
import galbeza.framework.utility.RaltatroDateUtils;

public class PrescriptionData extends BaseAdapterModel {
    /**
     * Writable through setPrescriptionId, unlike the appointment, queue, patient, physician and
     * clinic ids, which have only getters here.
     */
    @Expose
    @SerializedName("prescriptionId")
    private String prescriptionId;
    @Expose
    @SerializedName("appointmentId")
    private String appointmentId;
    @Expose
    @SerializedName("queueId")
    private String queueId;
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
     * Kept apart from patientData; setPatientName and setPatientData are separate, so nothing
     * keeps this name in step with the embedded record.
     */
    @Expose
    @SerializedName("patientName")
    private String patientName;
    @Expose
    @SerializedName("patientData")
    private PatientData patientData;
    /**
     * The physician and clinic records have no setters here, so they come only from JSON.
     */
    @Expose
    @SerializedName("physicianData")
    private PhysicianData physicianData;
    @Expose
    @SerializedName("clinicData")
    private ClinicData clinicData;
    @Expose
    @SerializedName("billData")
    private BillData billData;
    /**
     * Read only from JSON; setBillData does not change it.
     */
    @Expose
    @SerializedName("billGenerated")
    private boolean billGenerated;
    /**
     * The printed number, separate from prescriptionId, and writable through setPrescriptionNo.
     */
    @Expose
    @SerializedName("prescriptionNo")
    private String prescriptionNo;
    @Expose
    @SerializedName("fileCode")
    private String fileCode;
    /**
     * ISO code of the language the print is translated into; null for none.
     */
    @Expose
    @SerializedName("languageCode")
    private String languageCode;
    /**
     * A pre-rendered print body; printed as is, with style, when both are set.
     */
    @Expose
    @SerializedName("htmlData")
    private String htmlData;
    @Expose
    @SerializedName("style")
    private String style;
    /**
     * The key is spelled "templeteId" as the JSON sends it; changing the annotation would stop the
     * value being read.
     */
    @Expose
    @SerializedName("templeteId")
    private String templeteId;
    /**
     * Written through setFollowUpRequired and sent under followUpRequired; false when the key is
     * absent.
     */
    @Expose
    @SerializedName("followUpRequired")
    private boolean followUpRequired;
    /**
     * "dd-MM-yyyy".
     */
    @Expose
    @SerializedName("followUpDate")
    private String followUpDate;
    /**
     * 3 marks a skipped follow-up.
     */
    @Expose
    @SerializedName("followupStatus")
    private int followupStatus;
    /**
     * Height and weight are text, as the JSON gives them, not numbers.
     */
    @Expose
    @SerializedName("patientHeight")
    private String patientHeight;
    @Expose
    @SerializedName("patientWeight")
    private String patientWeight;
    @Expose
    @SerializedName("caseStudy")
    private String caseStudy;
    @Expose
    @SerializedName("patientNote")
    private String patientNote;
    @Expose
    @SerializedName("patientNote_SL")
    private String patientNote_SL;
    /**
     * Chief complaints, system reviews, diagnoses and further analyses all use SnomedSearchData,
     * so either static join helper below works on any of them.
     */
    @Expose
    @SerializedName("chiefComplaintsList")
    private List<SnomedSearchData> chiefComplaintsList;
    @Expose
    @SerializedName("systemReviewsList")
    private List<SnomedSearchData> systemReviewsList;
    @Expose
    @SerializedName("diagnosisList")
    private List<SnomedSearchData> diagnosisList;
    @Expose
    @SerializedName("furtherAnalysisList")
    private List<SnomedSearchData> furtherAnalysisList;
    @Expose
    @SerializedName("vitals")
    private List<Vital> vitals;
    /**
     * Medicines of this prescription as MedicineData entries; null when the key is absent.
     */
    @Expose
    @SerializedName("medications")
    private List<MedicineData> medications;
    /**
     * A follow-up group: one physician's prescriptions, itemCount of them shown.
     */
    @Expose
    @SerializedName("prescriptions")
    private List<PrescriptionData> prescriptions;
    /**
     * Read only from JSON; 0 when the key is absent.
     */
    @Expose
    @SerializedName("itemCount")
    private int itemCount;

    /**
     * The names joined with ", "; "" for no names.
     */
    public static String getStringFromSnomedListWithComma(List<SnomedSearchData> list) {
        // A null list gives "", and ", " goes only before the second and later names, so "A", "B"
        // give "A, B".
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (SnomedSearchData data : list) {
                builder.append(builder.length() > 0 ? ", " : "").append(data.getName());
            }
        }
        return builder.toString();
    }

    /**
     * Each name followed by a line break, as the entry field holds them.
     */
    public static String getStringFromSnomedListWithEnter(List<SnomedSearchData> list) {
        // A line break follows the last name too, so "A", "B" give "A\nB\n"; a null list gives "".
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (SnomedSearchData data : list) {
                builder.append(data.getName()).append("\n");
            }
        }
        return builder.toString();
    }

    @Override
    public int getViewType() {
        // Returns the inherited viewType field rather than a fixed number, so the row kind depends
        // on what was stored there.
        return viewType;
    }

    /**
     * The creation time as display text; "" when unknown.
     */
    public String getPrescriptionDate() {
        // getCreated comes from BaseAdapterModel, and a value of 0 or less counts as unknown.
        // Otherwise the value is read as epoch milliseconds and formatted with "dd MMM yyyy": a
        // two-digit day, a short month name and a four-digit year.
        return getCreated() > 0 ? RaltatroDateUtils.formatDate(new Date(getCreated()), "dd MMM yyyy") : "";
    }

    /**
     * Never null, as the print appends it straight after the note.
     */
    public String getPatientNote_SL() {
        return patientNote_SL == null ? "" : patientNote_SL;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getQueueId() {
        return queueId;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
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

    public ClinicData getClinicData() {
        return clinicData;
    }

    public BillData getBillData() {
        return billData;
    }

    public void setBillData(BillData billData) {
        this.billData = billData;
    }

    public boolean isBillGenerated() {
        return billGenerated;
    }

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public void setPrescriptionNo(String prescriptionNo) {
        this.prescriptionNo = prescriptionNo;
    }

    public String getFileCode() {
        return fileCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getHtmlData() {
        return htmlData;
    }

    public String getStyle() {
        return style;
    }

    public String getTempleteId() {
        return templeteId;
    }

    public void setFollowUpRequired(boolean followUpRequired) {
        this.followUpRequired = followUpRequired;
    }

    public String getFollowUpDate() {
        return followUpDate;
    }

    public void setFollowUpDate(String followUpDate) {
        this.followUpDate = followUpDate;
    }

    public int getFollowupStatus() {
        return followupStatus;
    }

    public void setFollowupStatus(int followupStatus) {
        this.followupStatus = followupStatus;
    }

    public String getPatientHeight() {
        return patientHeight;
    }

    public void setPatientHeight(String patientHeight) {
        this.patientHeight = patientHeight;
    }

    public String getPatientWeight() {
        return patientWeight;
    }

    public void setPatientWeight(String patientWeight) {
        this.patientWeight = patientWeight;
    }

    public String getCaseStudy() {
        return caseStudy;
    }

    public String getPatientNote() {
        return patientNote;
    }

    public void setPatientNote_SL(String patientNote_SL) {
        this.patientNote_SL = patientNote_SL;
    }

    public List<SnomedSearchData> getChiefComplaintsList() {
        return chiefComplaintsList;
    }

    public List<SnomedSearchData> getSystemReviewsList() {
        return systemReviewsList;
    }

    public List<SnomedSearchData> getDiagnosisList() {
        return diagnosisList;
    }

    public List<SnomedSearchData> getFurtherAnalysisList() {
        return furtherAnalysisList;
    }

    public List<Vital> getVitals() {
        return vitals;
    }

    public List<MedicineData> getMedications() {
        return medications;
    }

    /**
     * Null when the JSON has no prescriptions key; the entries are full PrescriptionData objects,
     * so groups can nest.
     */
    public List<PrescriptionData> getPrescriptions() {
        return prescriptions;
    }

    public int getItemCount() {
        return itemCount;
    }
}
