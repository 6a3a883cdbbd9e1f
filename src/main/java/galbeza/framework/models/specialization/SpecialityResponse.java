/*
 * Maps the "data" array of an API reply onto a list of specialization records, beside the fields
 * inherited from BaseApiResponse.
 */
package galbeza.framework.models.specialization;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class SpecialityResponse extends BaseApiResponse {

    @Expose
    @SerializedName("data")
    private List<SpecializationData> specializationData;


    public List<SpecializationData> getSpecializationData() {
        return specializationData;
    }

    public void setSpecializationData(List<SpecializationData> specializationData) {
        this.specializationData = specializationData;
    }

}
