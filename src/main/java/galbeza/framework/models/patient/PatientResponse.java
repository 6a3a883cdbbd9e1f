/*
 * Wraps a single PatientData under the JSON key "data", alongside the fields BaseApiResponse
 * carries.
 */
package galbeza.framework.models.patient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;

public class PatientResponse extends BaseApiResponse {
    @SerializedName("data")
    @Expose
    private PatientData data;

    public PatientData getData() {
        return data;
    }
}
