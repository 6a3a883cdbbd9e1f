/*
 * Wraps a list of PhysicianData read from the JSON "data" key. The list is null when the key is
 * missing, and the getter returns it as stored, without copying.
 */
package galbeza.framework.models.physician;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class PhysicianResponse extends BaseApiResponse {

    @SerializedName(value = "data")
    private List<PhysicianData> data;

    public List<PhysicianData> getData() {
        return data;
    }

    public void setData(List<PhysicianData> data) {
        this.data = data;
    }
}
