/*
 * Holds a patient match result: the existing patients that matched and a created patient record,
 * each mapped to JSON by Gson under the names given.
 */
package com.common.models.find_patient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.patient.PatientData;

public class MatchProfileData {

    @Expose
    @SerializedName("matchedPatients")
    private List<PatientData> matchedPatients;

    @Expose
    @SerializedName("createdPatient")
    private PatientData createdPatient;

    public List<PatientData> getMatchedPatients() {
        return matchedPatients;
    }

    public void setMatchedPatients(List<PatientData> matchedPatients) {
        this.matchedPatients = matchedPatients;
    }

    public PatientData getCreatedPatient() {
        return createdPatient;
    }

    public void setCreatedPatient(PatientData createdPatient) {
        this.createdPatient = createdPatient;
    }
}
