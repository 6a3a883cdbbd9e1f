/*
 * Gson reply that carries a list of PatientData under "data" beside the base response fields; the
 * list stays null if the reply has no such key.
 */
package com.common.models.find_patient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.patient.PatientData;

public class PatientListResponse extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    private List<PatientData> data;

    public List<PatientData> getData() {
        return data;
    }

    public void setData(List<PatientData> data) {
        this.data = data;
    }
}
