/*
 * Gson response envelope that reads a list of visit-purpose entries from the JSON key "data" and
 * keeps it beside the fields of the base response class.
 */
package galbeza.framework.models.appointmetn_visit_purpose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import galbeza.framework.models.BaseApiResponse;

public class AppointmentVisitPurposeResponse extends BaseApiResponse {

    @Expose
    @SerializedName("data")
    private List<AppointmentVisitPurposeData> data;

    public List<AppointmentVisitPurposeData> getData() {
        return data;
    }

    public void setData(List<AppointmentVisitPurposeData> data) {
        this.data = data;
    }
}
