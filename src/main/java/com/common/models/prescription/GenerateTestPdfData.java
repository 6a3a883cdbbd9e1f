/*
 * Gson model read from a reply that exposes only the prescriptionId string under that key.
 */
package com.common.models.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenerateTestPdfData {

    @Expose
    @SerializedName("prescriptionId")
    private String prescriptionId;

    public String getPrescriptionId() {
        return prescriptionId;
    }
}
