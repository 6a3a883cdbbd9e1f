/*
 * Wraps one suggested date string; AppointmentData holds two of these, one from the patient and
 * one from the physician, and reads the date through its suggestedDate helper.
 */
package galbeza.framework.models.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestedAppointmentData implements Serializable {
    @Expose
    @SerializedName("suggestedDate")
    private String suggestedDate;

    public String getSuggestedDate() {
        return suggestedDate;
    }

    public void setSuggestedDate(String suggestedDate) {
        this.suggestedDate = suggestedDate;
    }
}
