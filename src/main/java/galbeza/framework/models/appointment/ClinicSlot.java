/*
 * Groups a ClinicData with two time slot lists, timeSlots and mrSlots, parsed from JSON and
 * Java-serializable.
 */
package galbeza.framework.models.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import galbeza.framework.models.clinics.ClinicData;

public class ClinicSlot implements Serializable {

    @Expose
    @SerializedName("timeSlots")
    private List<TimeSlot> timeSlots;
    @Expose
    @SerializedName("mrSlots")
    private List<TimeSlot> mrSlots;
    @Expose
    @SerializedName("clinicData")
    private ClinicData clinicData;
    private Boolean isMr;


    /**
     * Stores a new empty list when the field is null, so callers never get null and anything they
     * add stays on this object.
     */
    public List<TimeSlot> getTimeSlots() {
        if (timeSlots == null) {
            timeSlots = new ArrayList<>();
        }
        return timeSlots;
    }

    /**
     * Same lazy fill for mrSlots. getMrSlots returns the raw field, which stays null until this
     * method or setMrSlots runs.
     */
    public List<TimeSlot> getMrTimeSlots() {
        if (mrSlots == null) {
            mrSlots = new ArrayList<>();
        }
        return mrSlots;
    }

    public ClinicData getClinicData() {
        return clinicData;
    }

    public void setClinicData(ClinicData clinicData) {
        this.clinicData = clinicData;
    }

    public void setTimeSlots(List<TimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
    }

    public List<TimeSlot> getMrSlots() {
        return mrSlots;
    }

    public void setMrSlots(List<TimeSlot> mrSlots) {
        this.mrSlots = mrSlots;
    }

    public Boolean getMr() {
        return isMr;
    }

    public void setMr(Boolean mr) {
        isMr = mr;
    }
}
