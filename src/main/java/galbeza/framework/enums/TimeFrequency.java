/*
 * Times of day keyed by integer codes 1 to 4, plus a helper that joins a list of slots' times into
 * one readable label.
 */
package galbeza.framework.enums;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import galbeza.framework.models.appointment.TimeSlot;

public enum TimeFrequency {
    MORNING(1, "Morning"),
    NOON(2, "Noon"),
    EVENING(3, "Evening"),
    NIGHT(4, "Night");

    private int code;
    private String title;

    TimeFrequency(int code, String title) {
        this.code = code;
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The Integer argument is unboxed for the == comparison; null or any code outside 1 to 4
     * returns null.
     */
    public static TimeFrequency findByCode(Integer code){
        if(code!=null) {
            for (TimeFrequency mFreq : TimeFrequency.values()) {
                if (mFreq.getCode() == code)
                    return mFreq;
            }
        }
        return null;
    }

    /**
     * Slots with an unknown frequency are skipped. length counts every recognised slot, duplicates
     * included, and when it equals the four constants the joined text becomes "Any time". For
     * example, slots with codes 1 and 4 give "Morning, Night".
     */
    public static String mergeTimeSlots(List<TimeSlot> timeSlots) {
        StringBuilder builder = new StringBuilder();
        int length = 0;
        for (TimeSlot slot : timeSlots) {
            TimeFrequency timeFrequency = TimeFrequency.findByCode(slot.getTimeFrequency());
            if (timeFrequency != null) {
                builder.append(timeFrequency.getTitle());
                builder.append(", ");
                length++;
            }
        }
        // Strip the trailing ", " separator
        if (builder.length() > 1) {
            // Two deletes remove the trailing comma and space; an empty builder is left untouched.
            builder.deleteCharAt(builder.length() - 1);
            builder.deleteCharAt(builder.length() - 1);
        }
        if (length == TimeFrequency.values().length) {
            return "Any time";
        }
        return builder.toString();
    }

    public static Collection<TimeFrequency> getAll() {
        List<TimeFrequency> states = new ArrayList<>();
        for (TimeFrequency state : TimeFrequency.values())
            states.add(state);
        return states;
    }

    @Override
    public String toString() {
        return title;
    }

}
