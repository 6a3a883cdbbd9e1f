/*
 * Choices for how long a chat stays active, each pairing a display label with a length in
 * milliseconds.
 */
package galbeza.framework.enums;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum ActiveChatDuration {
    SELECT_TIME("Select Time", 0l),
    /**
     * 86400000 ms is 24 × 60 × 60 × 1000, one day; the later entries are whole multiples of it.
     */
    TWENTY_FOUR_HOUR("24 hr", 86400000l),
    TWO_DAYS("2 days", 172800000l),
    THREE_DAYS("3 days", 259200000l),
    FOUR_DAYS("4 days", 345600000l),
    FIVE_DAYS("5 days", 432000000l),
    SEVEN_DAYS("7 days", 604800000l),
    TEN_DAYS("10 days", 864000000l),
    FIFTEEN_DAYS("15 days", 1296000000l),
    TWENTY_DAYS("20 days", 1728000000l),
    THIRTY_DAYS("30 days", 2592000000l);

    private String name;
    private Long code;

    ActiveChatDuration(String name, Long code) {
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
     * Needs an exact millisecond match; null or an unlisted value such as 6 days falls back to
     * SELECT_TIME.
     */
    public static ActiveChatDuration findByDuration(Long code){
        if(code!=null) {
            for (ActiveChatDuration duration : ActiveChatDuration.values()) {
                if (duration.getCode().equals(code))
                    return duration;
            }
        }
        return SELECT_TIME;
    }

    /**
     * Returns a new mutable list in declaration order, so callers can change it without affecting
     * the enum.
     */
    public static Collection<? extends ActiveChatDuration> getAll() {
        List<ActiveChatDuration> states = new ArrayList<>();
        for (ActiveChatDuration state : ActiveChatDuration.values())
            states.add(state);
        return states;
    }
}
