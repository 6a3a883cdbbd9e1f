/*
 * Carries one PatientData under the JSON key "data" plus the inherited BaseApiResponse fields;
 * FindByNumberAndMatchPrefix reuses this shape unchanged.
 */
package com.common.models.queue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.patient.PatientData;

public class FindByNumber extends BaseApiResponse {
    @Expose
    @SerializedName("data")
    private PatientData data;

    public PatientData getData() {
        return data;
    }

    public void setData(PatientData data) {
        this.data = data;
    }

}
