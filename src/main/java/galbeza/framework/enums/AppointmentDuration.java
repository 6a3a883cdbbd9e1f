/*
 * Appointment lengths, each pairing a display label with a length in milliseconds. The lookup
 * falls back to fifteen minutes.
 */
package galbeza.framework.enums;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum AppointmentDuration {
    SELECT_TIME("Select Time", 0l),
    /**
     * 5 * 60 * 1000 gives 300000 ms; the long suffix on the last factor makes every product a
     * long.
     */
    FIVE_MIN("5 min", 5 * 60 * 1000l),
    TEN_MIN("10 min", 10 * 60 * 1000l),
    FIFTEEN_MIN("15 min", 15 * 60 * 1000l),
    TWENTY_MIN("20 min", 20 * 60 * 1000l),
    THIRTY_MIN("30 min", 30 * 60 * 1000l),
    ONE_HOUR("1 Hour", 60 * 60 * 1000l);


    private String name;
    private Long code;

    AppointmentDuration(String name, Long code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public Long getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * 900000 maps to FIFTEEN_MIN and 0 maps to SELECT_TIME; null or an unlisted value such as 45
     * minutes also yields FIFTEEN_MIN.
     */
    public static AppointmentDuration findByDuration(Long code) {
        if (code != null) {
            for (AppointmentDuration duration : AppointmentDuration.values()) {
                if (duration.getCode().equals(code))
                    return duration;
            }
        }
        return FIFTEEN_MIN;
    }

    public static Collection<? extends AppointmentDuration> getAll() {
        List<AppointmentDuration> states = new ArrayList<>();
        for (AppointmentDuration state : AppointmentDuration.values())
            states.add(state);
        return states;
    }

}
