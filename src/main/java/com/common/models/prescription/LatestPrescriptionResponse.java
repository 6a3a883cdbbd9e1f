/*
 * Holds the latest prescription summary for a patient and caches it in Preferences as Gson JSON,
 * one entry per patient id.
 */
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
     * This uses its own key, apart from PatientSummaryResponse's, so each type keeps its cached
     * JSON for that patient.
     */
    public void save(String patientId) {
        String json = new Gson().toJson(this);
        Preferences.saveData("latest_prescription_data" + patientId, json);
    }

    public static LatestPrescriptionResponse getSaved(String patientId) {
        // For patient "42" the key is "latest_prescription_data42". A missing or empty entry
        // returns null, and stored text that is not valid JSON makes Gson throw
        // JsonSyntaxException.
        String json = Preferences.getData("latest_prescription_data" + patientId, "");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, LatestPrescriptionResponse.class);
        }
        return null;
    }

    /**
     * This is true exactly when getSaved returns an object, so it parses the whole cached JSON
     * just to test for it.
     */
    public static boolean exist(String patientId) {
        LatestPrescriptionResponse response = getSaved(patientId);
        if (response != null) {
            return true;
        }
        return false;
    }

    public static void delete(String patientId) {
        Preferences.removeData("latest_prescription_data" + patientId);
    }
}
