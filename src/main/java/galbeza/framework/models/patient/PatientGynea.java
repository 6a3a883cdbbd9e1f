/*
 * Serializable record of a patient's menstrual, pregnancy and sexual history fields, read from and
 * written to JSON by Gson. Each @SerializedName value equals its Java name, so the wire keys are
 * fixed by the annotations. A field can be renamed safely only if its annotation value stays the
 * same. Boxed types let every value be null, which keeps an answer never given apart from false or
 * 0. Getters and setters only store and return values, with no range checks.
 */
package galbeza.framework.models.patient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PatientGynea implements Serializable {

    /**
     * Held as text rather than a number, so any format the JSON sends is kept unparsed.
     */
    @SerializedName("ageOfMenarche")
    @Expose
    private String ageOfMenarche;
    @SerializedName("durationOfMensus")
    @Expose
    private String durationOfMensus;
    /**
     * Yes/no answers use Boolean, so true, false and unanswered all survive a round trip.
     */
    @SerializedName("usageOfContraceptivePills")
    @Expose
    private Boolean usageOfContraceptivePills;
    @SerializedName("regularMensus")
    @Expose
    private Boolean regularMensus;
    @SerializedName("discomforts")
    @Expose
    private Integer discomforts;
    @SerializedName("interMenstrualBleeding")
    @Expose
    private String interMenstrualBleeding;
    @SerializedName("sexuallyActive")
    @Expose
    private Boolean sexuallyActive;
    /**
     * Counts like this one are Integer, not int, so a missing key gives null rather than 0.
     */
    @SerializedName("sanitaryNapkinChangesPerDay")
    @Expose
    private Integer sanitaryNapkinChangesPerDay;
    @SerializedName("cycleLengthOfMensus")
    @Expose
    private Integer cycleLengthOfMensus;
    /**
     * The wire key is spelled menoupause; changing the annotation would stop it matching that JSON
     * key.
     */
    @SerializedName("menoupause")
    @Expose
    private Boolean menoupause;
    /**
     * Pregnancies, miscarriages, abortions and child births are separate fields, and nothing here
     * checks that they agree.
     */
    @SerializedName("noOfPregnancies")
    @Expose
    private Integer noOfPregnancies;
    @SerializedName("noOfMiscarriages")
    @Expose
    private Integer noOfMiscarriages;
    @SerializedName("noOfAbortions")
    @Expose
    private Integer noOfAbortions;
    @SerializedName("sexuallyTransmittedDiseases")
    @Expose
    private String sexuallyTransmittedDiseases;
    @SerializedName("noOfChildBirths")
    @Expose
    private Integer noOfChildBirths;
    /**
     * Plain string with no link to any user object in this class.
     */
    @SerializedName("updatedBy")
    @Expose
    private String updatedBy;

    public String getAgeOfMenarche() {
        return ageOfMenarche;
    }

    public void setAgeOfMenarche(String ageOfMenarche) {
        this.ageOfMenarche = ageOfMenarche;
    }


    public String getDurationOfMensus() {
        return durationOfMensus;
    }

    public void setDurationOfMensus(String durationOfMensus) {
        this.durationOfMensus = durationOfMensus;
    }

    public Boolean getRegularMensus() {
        return regularMensus;
    }

    public void setRegularMensus(Boolean regularMensus) {
        this.regularMensus = regularMensus;
    }

    public Integer getDiscomforts() {
        return discomforts;
    }

    public void setDiscomforts(Integer discomforts) {
        this.discomforts = discomforts;
    }

    public String getInterMenstrualBleeding() {
        return interMenstrualBleeding;
    }

    public void setInterMenstrualBleeding(String interMenstrualBleeding) {
        this.interMenstrualBleeding = interMenstrualBleeding;
    }

    public Integer getSanitaryNapkinChangesPerDay() {
        return sanitaryNapkinChangesPerDay;
    }

    public void setSanitaryNapkinChangesPerDay(Integer sanitaryNapkinChangesPerDay) {
        this.sanitaryNapkinChangesPerDay = sanitaryNapkinChangesPerDay;
    }

    public Integer getCycleLengthOfMensus() {
        return cycleLengthOfMensus;
    }

    public void setCycleLengthOfMensus(Integer cycleLengthOfMensus) {
        this.cycleLengthOfMensus = cycleLengthOfMensus;
    }

    public Boolean getMenoupause() {
        return menoupause;
    }

    public void setMenoupause(Boolean menoupause) {
        this.menoupause = menoupause;
    }

    public Boolean getUsageOfContraceptivePills() {
        return usageOfContraceptivePills;
    }

    public void setUsageOfContraceptivePills(Boolean usageOfContraceptivePills) {
        this.usageOfContraceptivePills = usageOfContraceptivePills;
    }

    public Boolean getSexuallyActive() {
        return sexuallyActive;
    }

    public void setSexuallyActive(Boolean sexuallyActive) {
        this.sexuallyActive = sexuallyActive;
    }

    public Integer getNoOfPregnancies() {
        return noOfPregnancies;
    }

    public void setNoOfPregnancies(Integer noOfPregnancies) {
        this.noOfPregnancies = noOfPregnancies;
    }

    public Integer getNoOfMiscarriages() {
        return noOfMiscarriages;
    }

    public void setNoOfMiscarriages(Integer noOfMiscarriages) {
        this.noOfMiscarriages = noOfMiscarriages;
    }

    public Integer getNoOfAbortions() {
        return noOfAbortions;
    }

    public void setNoOfAbortions(Integer noOfAbortions) {
        this.noOfAbortions = noOfAbortions;
    }

    public String getSexuallyTransmittedDiseases() {
        return sexuallyTransmittedDiseases;
    }

    public void setSexuallyTransmittedDiseases(String sexuallyTransmittedDiseases) {
        this.sexuallyTransmittedDiseases = sexuallyTransmittedDiseases;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Integer getNoOfChildBirths() {
        return noOfChildBirths;
    }

    public void setNoOfChildBirths(Integer noOfChildBirths) {
        this.noOfChildBirths = noOfChildBirths;
    }
}
