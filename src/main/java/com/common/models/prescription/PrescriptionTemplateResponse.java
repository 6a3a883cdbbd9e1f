/*
 * Wraps one PrescriptionTemplateData under the JSON key "data", alongside the inherited
 * BaseApiResponse fields.
 */
package com.common.models.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;

public class PrescriptionTemplateResponse extends BaseApiResponse {

    /**
     * Null when the JSON lacks "data".
     */
    @Expose
    @SerializedName("data")
    private PrescriptionTemplateData data;

    public PrescriptionTemplateData getData() {
        return data;
    }

    public void setData(PrescriptionTemplateData data) {
        this.data = data;
    }
}
