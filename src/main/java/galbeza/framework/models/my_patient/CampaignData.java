/*
 * Campaign payload tying a clinic and a physician to a message, a patient list, a patient filter
 * and delivery counts. It extends BaseApiData and is Serializable, so it can travel through Gson
 * and through Java serialization. Every field is private and reached only through plain getters
 * and setters, which store and return references exactly as given, with no checks.
 */
package galbeza.framework.models.my_patient;

import java.io.Serializable;
import java.util.List;

import galbeza.framework.models.BaseApiData;
import galbeza.framework.models.patient.PatientData;

public class CampaignData extends BaseApiData implements Serializable {
    private String clinicId;
    private List<PatientData> patients;
    private String message;
    private PatientsFilterRequest patientFilter;
    private String physicianCampaignId;
    private String physicianId;
    /**
     * Both counts are primitive ints, so they read 0 until set or until the JSON supplies them.
     */
    private int messageDeliveryCount;
    private int messageFailedCount;


    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<PatientData> getPatients() {
        return patients;
    }

    public void setPatients(List<PatientData> patients) {
        this.patients = patients;
    }

    public PatientsFilterRequest getPatientFilter() {
        return patientFilter;
    }

    public void setPatientFilter(PatientsFilterRequest patientFilter) {
        this.patientFilter = patientFilter;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhysicianCampaignId() {
        return physicianCampaignId;
    }

    public void setPhysicianCampaignId(String physicianCampaignId) {
        this.physicianCampaignId = physicianCampaignId;
    }

    public int getMessageDeliveryCount() {
        return messageDeliveryCount;
    }

    public void setMessageDeliveryCount(int messageDeliveryCount) {
        this.messageDeliveryCount = messageDeliveryCount;
    }

    public int getMessageFailedCount() {
        return messageFailedCount;
    }

    public void setMessageFailedCount(int messageFailedCount) {
        this.messageFailedCount = messageFailedCount;
    }
}
