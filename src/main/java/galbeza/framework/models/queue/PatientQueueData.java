/*
 * Groups one queue entry with the patient and physician it concerns, read from JSON under the
 * queueDetails, patientDetails, physicianDetails and deletedId keys. The remaining fields carry no
 * annotations: a processing flag, appointment details and an assistant physician. A Gson instance
 * that only keeps Expose fields skips them, while a default one maps them by field name.
 */
package galbeza.framework.models.queue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.physician.PhysicianData;

public class PatientQueueData {
    /**
     * These three fields are public and also have accessors, so code may write them either way;
     * both reach the same field.
     */
    @SerializedName("queueDetails")
    @Expose
    public QueueData queueDetails;
    @SerializedName("patientDetails")
    @Expose
    public PatientData patientDetails;
    @SerializedName("physicianDetails")
    @Expose
    public PhysicianData physicianDetails;
    @SerializedName("deletedId")
    @Expose
    private String deletedId;

    /**
     * Primitive, so it reads false until setProcessing is called or a matching key sets it.
     */
    private boolean isProcessing;

    private AppointmentData appointmentDetails;

    /**
     * Spelled as it stands, so a default Gson would only fill it from a JSON key with this exact
     * spelling.
     */
    private PhysicianData assitantPhysicianDetails;

    public QueueData getQueueDetails() {
        return queueDetails;
    }

    public void setQueueDetails(QueueData queueDetails) {
        this.queueDetails = queueDetails;
    }

    public PatientData getPatientDetails() {
        return patientDetails;
    }

    public void setPatientDetails(PatientData patientDetails) {
        this.patientDetails = patientDetails;
    }

    public PhysicianData getPhysicianDetails() {
        return physicianDetails;
    }

    public void setPhysicianDetails(PhysicianData physicianDetails) {
        this.physicianDetails = physicianDetails;
    }

    public String getDeletedId() {
        return deletedId;
    }

    public void setDeletedId(String deletedId) {
        this.deletedId = deletedId;
    }

    public AppointmentData getAppointmentDetails() {
        return appointmentDetails;
    }

    public void setAppointmentDetails(AppointmentData appointmentDetails) {
        this.appointmentDetails = appointmentDetails;
    }

    public PhysicianData getAssitantPhysicianDetails() {
        return assitantPhysicianDetails;
    }

    public void setAssitantPhysicianDetails(PhysicianData assitantPhysicianDetails) {
        this.assitantPhysicianDetails = assitantPhysicianDetails;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public void setProcessing(boolean processing) {
        isProcessing = processing;
    }
}
