/*
 * Wraps the "data" array of an API reply as a list of receptionist records, next to the shared
 * fields that BaseApiResponse supplies.
 */
package galbeza.framework.models.receptionist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class ReceptionistResponse extends BaseApiResponse {
    @SerializedName("data")
    private List<ReceptionistData> data;

    public List<ReceptionistData> getData() {
        return data;
    }

    public void setData(List<ReceptionistData> data) {
        this.data = data;
    }
}
