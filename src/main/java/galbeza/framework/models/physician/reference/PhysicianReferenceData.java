/*
 * Carries one physician's id, name, specialisation, qualification and city plus a separate
 * reference physician id, each mapped by Gson from the JSON key of the same name. The getters and
 * setters pass values through unchanged. toString returns only the name, so any code that turns
 * the object into text shows just the physician name.
 */
package galbeza.framework.models.physician.reference;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiData;

public class PhysicianReferenceData extends BaseApiData {

    @Expose
    @SerializedName(value = "physicianId")
    private String physicianId;
    @Expose
    @SerializedName(value = "physicianName")
    private String physicianName;
    @Expose
    @SerializedName(value = "specialisationName")
    private String specialisationName;
    @Expose
    @SerializedName(value = "qualificationName")
    private String qualificationName;
    @Expose
    @SerializedName(value = "city")
    private String city;
    /**
     * This value is stored independently of physicianId, and nothing in this class relates the
     * two.
     */
    @Expose
    @SerializedName(value = "referencePhysicianId")
    private String referencePhysicianId;


    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getPhysicianName() {
        return physicianName;
    }

    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    public String getSpecialisationName() {
        return specialisationName;
    }

    public void setSpecialisationName(String specialisationName) {
        this.specialisationName = specialisationName;
    }

    public String getQualificationName() {
        return qualificationName;
    }

    public void setQualificationName(String qualificationName) {
        this.qualificationName = qualificationName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getReferencePhysicianId() {
        return referencePhysicianId;
    }

    public void setReferencePhysicianId(String referencePhysicianId) {
        this.referencePhysicianId = referencePhysicianId;
    }

    /**
     * When physicianName is unset this returns null, so string concatenation yields "null" and any
     * method called on the result throws.
     */
    @Override
    public String toString() {
        return physicianName;
    }
}
