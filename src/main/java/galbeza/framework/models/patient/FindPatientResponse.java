/*
 * Response wrapper carrying a single patient under the JSON key data, with a getter and setter
 * over that one field.
 */
package galbeza.framework.models.patient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import galbeza.framework.models.BaseApiResponse;

public class FindPatientResponse extends BaseApiResponse {

    @SerializedName("data")
    @Expose
    private PatientData data;

    public PatientData getData() {
        return data;
    }

    public void setData(PatientData data) {
        this.data = data;
    }
}
