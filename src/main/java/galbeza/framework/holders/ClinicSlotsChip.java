/*
 * Wraps a TimeSlot as a chip whose text is the slot's start time, and gives the slot back through
 * getTimeSlot when a chip is picked.
 */
package galbeza.framework.holders;

import com.plumillonforge.android.chipview.Chip;

import galbeza.framework.models.appointment.TimeSlot;

public class ClinicSlotsChip implements Chip {
    private TimeSlot timeSlot;

    public ClinicSlotsChip(TimeSlot timeSlot) {
        this.timeSlot = timeSlot;
    }

    public TimeSlot getTimeSlot() {
        return timeSlot;
    }

    @Override
    public String getText() {
        return timeSlot.getStartTime();
    }
}
