/*
 * Holds a patient summary and caches it in Preferences per patient id. It writes through JsonUtil
 * and reads back with Gson under the same key.
 */
package com.common.models.prescription;

import android.text.TextUtils;

import com.google.gson.Gson;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;

public class PatientSummaryResponse extends BaseApiResponse {
    private PatientSummaryData data;

    public PatientSummaryData getData() {
        return data;
    }

    public void save(String patientId) {
        // LatestPrescriptionResponse keeps its data under a key of its own.
        Preferences.saveData("patient_summary_data" + patientId, JsonUtil.toJson(this));
    }

    /**
     * True when getSavedData returns a response, meaning the entry exists, is non-empty and Gson
     * builds an object from it; each call costs a full parse.
     */
    public static boolean isExist(String patientId) {
        PatientSummaryResponse dataResponse = PatientSummaryResponse.getSavedData(patientId);
        if (dataResponse != null) {
            return true;
        } else {
            return false;
        }
    }

    public static PatientSummaryResponse getSavedData(String patientId) {
        // For patient "42" the key is "patient_summary_data42"; missing or empty text gives null.
        String json = Preferences.getData("patient_summary_data" + patientId, "");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, PatientSummaryResponse.class);
        }
        return null;
    }
}
