package com.common.models.prescription;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.Preferences;

public class LatestPrescriptionResponse extends BaseApiResponse {

    @SerializedName("data")
    private LatestPrescriptionData data;

    public LatestPrescriptionData getData() {
        return data;
    }

    public void setData(LatestPrescriptionData data) {
        this.data = data;
    }

    /**
     * This uses the same key as PatientSummaryResponse, so saving either type replaces the other
     * type's cached JSON for that patient.
     */
    public void save(String patientId) {
        String json = new Gson().toJson(this);
        Preferences.saveData("patient_summary_data" + patientId, json);
    }

    public static LatestPrescriptionResponse getSaved(String patientId) {
        String json = Preferences.getData("patient_summary_data" + patientId, "");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, LatestPrescriptionResponse.class);
        }
        return null;
    }

    /**
     * Returns true whenever the stored JSON parses to a non-null object, whatever that object
     * contains.
     */
    public static boolean exist(String patientId) {
        LatestPrescriptionResponse response = getSaved(patientId);
        if (response != null) {
            return true;
        }
        return false;
    }

    public static void delete(String patientId) {
        Preferences.removeData("patient_summary_data" + patientId);
    }
}
