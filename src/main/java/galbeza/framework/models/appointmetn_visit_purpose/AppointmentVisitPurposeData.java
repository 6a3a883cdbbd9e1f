/*
 * The purpose of a visit as a single string, read from JSON with no setter, so it stays as Gson
 * filled it.
 */
package galbeza.framework.models.appointmetn_visit_purpose;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppointmentVisitPurposeData implements Serializable {
    @Expose
    @SerializedName("purpose")
    private String purpose;

    public String getPurpose() {
        return purpose;
    }
}
