/*
 * Gathers a full physician record from JSON: profile, education, certificates, preferences, clinic
 * ids and clinic details, letterhead lines, registration number and the minPresent limit. The
 * getters hand out the nested objects as stored, without copying them.
 */
package galbeza.framework.models.physician;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PhysicianData implements Serializable {
    @Expose
    @SerializedName("physicianId")
    private String physicianId;
    /**
     * Public, so callers may read it without going through getProfile.
     */
    @Expose
    @SerializedName("profile")
    public PhysicianProfile profile;
    @Expose
    @SerializedName("education")
    private PhysicianEducation education;
    @Expose
    @SerializedName("certificates")
    private PhysicianCertificates certificates;
    @Expose
    @SerializedName("preferences")
    private PhysicianPreferences preferences;
    /**
     * Ids of the physician's clinics.
     */
    @Expose
    @SerializedName("clinics")
    private List<String> clinics;
    /**
     * Full clinic entries read with the same keys as ClinicData, while clinics holds only the ids.
     */
    @Expose
    @SerializedName("clinicInfoList")
    private List<PhysiciansClinicData> clinicInfoList;
    @Expose
    @SerializedName("letterHeadData")
    private List<String> letterHeadData;
    @Expose
    @SerializedName("registrationNumber")
    private String registrationNumber;
    /**
     * Present patients ahead that block marking one absent.
     */
    @Expose
    @SerializedName("minPresent")
    private int minPresent;
    private boolean selected;

    public String getPhysicianId() {
        return physicianId;
    }

    public PhysicianProfile getProfile() {
        return profile;
    }

    public PhysicianEducation getEducation() {
        return education;
    }

    public PhysicianCertificates getCertificates() {
        return certificates;
    }

    public PhysicianPreferences getPreferences() {
        return preferences;
    }

    public List<String> getClinics() {
        return clinics;
    }

    public List<PhysiciansClinicData> getClinicInfoList() {
        return clinicInfoList;
    }

    public List<String> getLetterHeadData() {
        return letterHeadData;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    /**
     * 0 when the JSON has no minPresent key.
     */
    public int getMinPresent() {
        return minPresent;
    }

    public boolean isSelected() {
        return selected;
    }
}
