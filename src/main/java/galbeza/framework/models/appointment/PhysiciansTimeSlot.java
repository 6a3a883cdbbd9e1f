package galbeza.framework.models.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One day of a physician's slots, per clinic: the physician-side counterpart of ClinicSlotData,
 * shown by PhysicianTimeSlotFragment.
 */
public class PhysiciansTimeSlot implements Serializable {
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("formatedDate")
    private String formatedDate;
    @Expose
    @SerializedName("clinicSlots")
    private List<ClinicSlot> clinicSlots;

    public String getDate() {
        return date;
    }

    public String getFormatedDate() {
        return formatedDate;
    }

    public List<ClinicSlot> getClinicSlots() {
        return clinicSlots;
    }
}
