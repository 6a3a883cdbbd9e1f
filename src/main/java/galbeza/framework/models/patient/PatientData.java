/*
 * Holds one patient as read from JSON, with names, contact data, identifiers, address and linked
 * dependents, and serves as a list row of view type 3. Beyond the getters it derives display
 * values: canEdit checks an appointment's patient id against this patient and then each dependent,
 * getGenderLatter shortens the gender, and the phone helpers split the number into a shown prefix,
 * a masked middle and a shown suffix. hasParts guards every split, so a null or short number never
 * reaches substring.
 */
package galbeza.framework.models.patient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseAdapterModel;
import galbeza.framework.models.address.Address;
import galbeza.framework.models.patient.depepndent.DependentsData;

public class PatientData extends BaseAdapterModel {
    /**
     * Public, and canEdit reads it directly on each dependent's PatientData.
     */
    @SerializedName("patientId")
    @Expose
    public String patientId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    @SerializedName("gender")
    @Expose
    public String gender;
    /**
     * Display text, e.g. "32 Y".
     */
    @SerializedName("age")
    @Expose
    public String age;
    /**
     * A Float rather than a float, so it stays null when the JSON lacks it.
     */
    @SerializedName("ageInYear")
    @Expose
    private Float ageInYear;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("phoneNumber")
    @Expose
    public String phoneNumber;
    @SerializedName("emailId")
    @Expose
    public String emailId;
    /**
     * The patient's UHID.
     */
    @SerializedName("upId")
    @Expose
    public String upId;
    @SerializedName("fileCode")
    @Expose
    private String fileCode;
    @SerializedName("companyName")
    @Expose
    private String companyName;
    @SerializedName("designation")
    @Expose
    private String designation;
    @SerializedName("address")
    @Expose
    private Address address;
    /**
     * Each entry wraps another PatientData; canEdit walks this list.
     */
    @SerializedName("associatedDependents")
    @Expose
    private List<DependentsData> associatedDependents;
    /**
     * Client flag: the row came from a phone-number match, so the number is shown masked.
     */
    private boolean matchProfile;

    /**
     * Rows of the "consult for" list.
     */
    @Override
    public int getViewType() {
        return 3;
    }

    /**
     * True when the appointment's patient is this patient or one of its dependents.
     */
    public boolean canEdit(String appointmentPatientId) {
        // A null id matches nothing, and checking it first keeps equals from being called on null.
        if (appointmentPatientId == null) {
            return false;
        }
        if (appointmentPatientId.equals(patientId)) {
            return true;
        }
        // Null when the JSON had no dependents; then only the patient's own id can match.
        if (associatedDependents != null) {
            for (DependentsData data : associatedDependents) {
                // Entries whose inner patient is null are skipped instead of failing.
                if (data.getDependent() != null && appointmentPatientId.equals(data.getDependent().patientId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * First letter of the gender in capitals, e.g. "M"; "" without a gender.
     */
    public String getGenderLatter() {
        // E.g. "female" gives "F"; the empty check keeps substring(0, 1) from throwing on "".
        return gender == null || gender.isEmpty() ? "" : gender.substring(0, 1).toUpperCase();
    }

    /**
     * The number is split as first two digits, hidden middle digits, last four digits; a number
     * shorter than six digits is all hidden.
     */
    public String getFirstTwoDigit() {
        // E.g. "9876543210" gives "98"; a null number or one shorter than six characters gives "".
        return hasParts() ? phoneNumber.substring(0, 2) : "";
    }

    public String getLastFourDigit() {
        // E.g. "9876543210" gives "3210", the characters from length minus four to the end.
        return hasParts() ? phoneNumber.substring(phoneNumber.length() - 4) : "";
    }

    public String getHiddenFourDigitPhoneNumber() {
        if (phoneNumber == null) {
            return "";
        }
        // E.g. "9876543210" gives "7654", the characters from index 2 up to index 6. A number
        // shorter than six is returned whole, so getHiddenPhoneNumber masks every character:
        // "12345" becomes "XXXXX".
        return hasParts() ? phoneNumber.substring(2, phoneNumber.length() - 4) : phoneNumber;
    }

    /**
     * E.g. "9876543210" gives "98XXXX3210".
     */
    public String getHiddenPhoneNumber() {
        // replaceAll takes "." as a regex, so each character of the middle becomes one X and the
        // masked text keeps the original length; a null number makes all three parts "", giving
        // "".
        return getFirstTwoDigit() + getHiddenFourDigitPhoneNumber().replaceAll(".", "X") + getLastFourDigit();
    }

    private boolean hasParts() {
        // Six is the least length that holds the two leading and four trailing characters; at
        // exactly six the middle part is empty.
        return phoneNumber != null && phoneNumber.length() >= 6;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getFullName() {
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public Float getAgeInYear() {
        return ageInYear;
    }

    public void setAgeInYear(Float ageInYear) {
        this.ageInYear = ageInYear;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUpId() {
        return upId;
    }

    public String getFileCode() {
        return fileCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<DependentsData> getAssociatedDependents() {
        return associatedDependents;
    }

    public boolean isMatchProfile() {
        return matchProfile;
    }

    public void setMatchProfile(boolean matchProfile) {
        this.matchProfile = matchProfile;
    }
}
