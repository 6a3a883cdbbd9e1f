/*
 * Holds one clinic as Gson reads it from JSON, with each field filled from the key in its
 * @SerializedName annotation. It is Serializable, so a whole clinic can be passed between
 * components, and toString returns the name so adapters that print their items show the clinic's
 * name.
 */
package galbeza.framework.models.clinics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClinicData implements Serializable {
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("fullAddress")
    private String fullAddress;
    @Expose
    @SerializedName("logo")
    private String logo;
    @Expose
    @SerializedName("hideLetterHead")
    private boolean hideLetterHead;
    @Expose
    @SerializedName("patientOtpVerification")
    private boolean patientOtpVerification;
    @Expose
    @SerializedName("appointmentNumbers")
    private List<String> appointmentNumbers;

    /**
     * The name, as spinners and token views show a clinic.
     */
    @Override
    public String toString() {
        // Null when the JSON carried no name key.
        return name;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getName() {
        return name;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isHideLetterHead() {
        return hideLetterHead;
    }

    public boolean isPatientOtpVerification() {
        return patientOtpVerification;
    }

    /**
     * Returns the stored list itself, not a copy; it is null when the key is absent from the JSON.
     */
    public List<String> getAppointmentNumbers() {
        return appointmentNumbers;
    }
}
