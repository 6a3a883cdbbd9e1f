/*
 * Wraps one PatientData object read from the JSON key "data", next to the common fields inherited
 * from BaseApiResponse, with a plain getter and setter.
 */
package com.common.models.queue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.patient.PatientData;

public class CreatePatientApi extends BaseApiResponse {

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
