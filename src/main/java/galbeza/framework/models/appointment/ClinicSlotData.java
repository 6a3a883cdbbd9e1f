package galbeza.framework.models.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One day of a clinic's slots, per physician. date is the display title, formatedDate is
 * "dd-MM-yyyy".
 */
public class ClinicSlotData implements Serializable {
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("formatedDate")
    private String formatedDate;
    @Expose
    @SerializedName("physicianSlots")
    private List<PhysicianTimeSlotData> physicianSlots;

    public String getDate() {
        return date;
    }

    public String getFormatedDate() {
        return formatedDate;
    }

    public List<PhysicianTimeSlotData> getPhysicianSlots() {
        return physicianSlots;
    }
}
