/*
 * Gson model of a receptionist's profile and clinics, which also serves as the stored session:
 * saveData writes the whole object as JSON to preferences under KEY, and getInstance parses it
 * back from there. Changes made through the setters stay in this object until saveData writes them
 * under the key getInstance reads. The token, receptionistId and name have getters only, so Gson
 * alone fills them.
 */
package galbeza.framework.models.receptionist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import galbeza.framework.models.clinics.ClinicData;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;

/**
 * The receptionist; the logged-in one is kept in preferences under "receptionist_data".
 */
public class ReceptionistData implements Serializable {
    /**
     * getInstance and saveData share this key; changing it leaves any receptionist saved under the
     * old key unreachable.
     */
    private static final String KEY = "receptionist_data";

    @Expose
    @SerializedName("receptionistId")
    private String receptionistId;
    /**
     * There is no setter, so the token changes only when a new object is parsed from JSON.
     */
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("firstName")
    private String firstName;
    @Expose
    @SerializedName("lastName")
    private String lastName;
    @Expose
    @SerializedName("dateOfBirth")
    private String dateOfBirth;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("emailId")
    private String emailId;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("pin")
    private String pin;
    /**
     * The id and name of one clinic sit beside clinicList, but nothing here ties them to an entry
     * of that list, so setting one does not update the other.
     */
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    @Expose
    @SerializedName("clinicName")
    private String clinicName;
    /**
     * The getter returns and the setter stores the same list reference, so a caller's later edits
     * to that list show up in this object and in the next saveData.
     */
    @Expose
    @SerializedName("clinicList")
    private List<ClinicData> clinicList;

    /**
     * The stored receptionist, or null when none is stored.
     */
    public static ReceptionistData getInstance() {
        // This passes the class as the target type to parse into; because the result can be null
        // when nothing is saved, callers must check it before use.
        return Preferences.parseSavedData(KEY, ReceptionistData.class);
    }

    public void saveData() {
        // The object is serialized whole, every field at its current value, under the same key
        // getInstance reads.
        Preferences.saveData(KEY, JsonUtil.toJson(this));
    }

    public String getReceptionistId() {
        return receptionistId;
    }

    public String getToken() {
        return token;
    }

    /**
     * This single name is separate from firstName and lastName: it has no setter, and the setters
     * for the parts never change it.
     */
    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public List<ClinicData> getClinicList() {
        return clinicList;
    }

    public void setClinicList(List<ClinicData> clinicList) {
        this.clinicList = clinicList;
    }
}
