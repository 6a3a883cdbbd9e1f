/*
 * Models one bookable time slot parsed from JSON and shown as a chip labeled with its start time.
 * Beyond plain accessors, it derives display values from the booking counters: free places out of
 * maxSlotAppointments, a half-full test on the booked share, and a numbered list of patients with
 * pending appointments. isExpand is forced true whenever a start time, end time or frequency is
 * present; the stored flag matters only otherwise.
 */
package galbeza.framework.models.appointment;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.plumillonforge.android.chipview.Chip;

import java.io.Serializable;
import java.util.List;

import galbeza.framework.enums.AppointmentStatus;
import galbeza.framework.utility.CollectionUtils;

public class TimeSlot implements Serializable, Chip {

    @Expose
    @SerializedName("expired")
    public boolean expired;
    @Expose
    @SerializedName("startTime")
    public String startTime;
    @Expose
    @SerializedName("endTime")
    public String endTime;
    @Expose
    @SerializedName("timeFrequency")
    public Integer timeFrequency;
    @Expose
    @SerializedName("appointments")
    public List<AppointmentData> appointments;
    @Expose
    @SerializedName("clinicId")
    private String clinicId;
    @Expose
    @SerializedName("startDateTime")
    private String startDateTime;
    @Expose
    @SerializedName("endDateTime")
    private String endDateTime;
    @Expose
    @SerializedName("time")
    private Long time;
    /**
     * The four counters are primitive ints, so a key missing from the JSON leaves them at 0.
     */
    @Expose
    @SerializedName("bookedAppointments")
    public int bookedAppointments;
    @Expose
    @SerializedName("inCompleteAppointments")
    public int inCompleteAppointments;
    @Expose
    @SerializedName("completedAppointments")
    public int completedAppointments;
    @Expose
    @SerializedName("pendingAppointments")
    public int pendingAppointments;
    @Expose
    @SerializedName("maxSlotAppointments")
    private Integer maxSlotAppointments;
    @Expose
    @SerializedName("booked")
    private Boolean booked;
    @Expose
    @SerializedName("onOffStatus")
    public Integer onOffStatus;
    private boolean isExpand;

    /**
     * Chip label for the chipview library. It returns startTime as is, so the label can be null.
     */
    @Override
    public String getText() {
        return startTime;
    }


    /**
     * Returns true as soon as startTime or endTime is non-empty or timeFrequency is set. For
     * example, a slot with only an end time stays expanded even after setExpand(false).
     */
    public boolean isExpand() {
        if (!TextUtils.isEmpty(startTime)) {
            return true;
        }
        if (!TextUtils.isEmpty(endTime)) {
            return true;
        }
        if (timeFrequency != null) {
            return true;
        }
        return isExpand;
    }

    /**
     * With maxSlotAppointments 5 and bookedAppointments 3 this builds "2/5 slots available"; with
     * 7 booked it builds "0/5 slots available".
     */
    public String getAvailableText() {
        return getAvailableBooking() + "/" + maxSlotAppointments + " slots available";
    }

    /**
     * Clamps to zero when bookings exceed the maximum, so the text never shows a negative count.
     * maxSlotAppointments must be non-null, since unboxing null throws NullPointerException.
     */
    private int getAvailableBooking() {
        if (maxSlotAppointments < bookedAppointments) {
            return 0;
        }
        return maxSlotAppointments - bookedAppointments;
    }

    /**
     * Numbers only the appointments that have patientData and a status in
     * AppointmentStatus.getPatientsPendingStatusList, so skipped ones leave no gaps. With three
     * appointments where the second fails the test, the lines read 1 and 2 for the first and third
     * patients.
     */
    public String patientsString() {
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils.isNotEmpty(appointments)) {
            int index = 1;
            for (AppointmentData app : appointments) {
                if (app.patientData != null
                        && (AppointmentStatus.getPatientsPendingStatusList().contains(app.appointmentStatus))) {
                    builder.append(index).append(". ").append(app.patientData.getFullName()).append("\n");
                    index++;
                }
            }
        }
        // trim drops the final newline; with no matching appointments the result is an empty
        // string.
        return builder.toString().trim();
    }

    /**
     * Takes the booked share as a whole percentage by integer division: 4 booked of 9 gives 400 /
     * 9 = 44, so this returns true. maxSlotAppointments must be non-null and non-zero, or the
     * division throws.
     */
    public boolean isLessThenFifty() {
        return ((bookedAppointments * 100) / maxSlotAppointments) < 50;
    }

    /**
     * Exact complement of isLessThenFifty for the same counts; 5 booked of 10 gives 50, which
     * lands here.
     */
    public boolean isGreaterThenFifty() {
        return ((bookedAppointments * 100) / maxSlotAppointments) >= 50;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getTimeFrequency() {
        return timeFrequency;
    }

    public void setTimeFrequency(Integer timeFrequency) {
        this.timeFrequency = timeFrequency;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public List<AppointmentData> getAppointments() {
        return appointments;
    }

    public void setAppointments(List<AppointmentData> appointments) {
        this.appointments = appointments;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getBookedAppointments() {
        return bookedAppointments;
    }

    public void setBookedAppointments(int bookedAppointments) {
        this.bookedAppointments = bookedAppointments;
    }

    public int getPendingAppointments() {
        return pendingAppointments;
    }

    public void setPendingAppointments(int pendingAppointments) {
        this.pendingAppointments = pendingAppointments;
    }

    public int getCompletedAppointments() {
        return completedAppointments;
    }

    public void setCompletedAppointments(int completedAppointments) {
        this.completedAppointments = completedAppointments;
    }

    public int getInCompleteAppointments() {
        return inCompleteAppointments;
    }

    public void setInCompleteAppointments(int inCompleteAppointments) {
        this.inCompleteAppointments = inCompleteAppointments;
    }

    public Integer getMaxSlotAppointments() {
        return maxSlotAppointments;
    }

    public void setMaxSlotAppointments(Integer maxSlotAppointments) {
        this.maxSlotAppointments = maxSlotAppointments;
    }

    public Boolean getBooked() {
        return booked;
    }

    public void setBooked(Boolean booked) {
        this.booked = booked;
    }

    public Integer getOnOffStatus() {
        return onOffStatus;
    }

    public void setOnOffStatus(Integer onOffStatus) {
        this.onOffStatus = onOffStatus;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
