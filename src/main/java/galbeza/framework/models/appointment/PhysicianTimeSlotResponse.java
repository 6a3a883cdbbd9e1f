/*
 * Response wrapper for a list of PhysiciansTimeSlot entries.
 */
package galbeza.framework.models.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class PhysicianTimeSlotResponse extends BaseApiResponse {


    @Expose
    @SerializedName("data")
    private List<PhysiciansTimeSlot> data;

    public List<PhysiciansTimeSlot> getData() {
        return data;
    }

    public void setData(List<PhysiciansTimeSlot> data) {
        this.data = data;
    }
}
