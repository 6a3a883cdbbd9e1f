/*
 * Read from JSON and Serializable, it pairs one PhysicianData with a TimeSlot list; both getters
 * return the stored references, null when the key was missing.
 */
package galbeza.framework.models.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import galbeza.framework.models.physician.PhysicianData;

/**
 * One physician's slots on one day.
 */
public class PhysicianTimeSlotData implements Serializable {
    @Expose
    @SerializedName("physicianData")
    private PhysicianData physicianData;
    @Expose
    @SerializedName("timeSlots")
    private List<TimeSlot> timeSlots;

    public PhysicianData getPhysicianData() {
        return physicianData;
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }
}
