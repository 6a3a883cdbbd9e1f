/*
 * Reasons a doctor can give for being unavailable, each pairing an integer code with a display
 * text. Lookups work by code or by text, and both return null when nothing matches.
 */
package galbeza.framework.enums;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum DoctorUnavailabilityReason {
    ATTENDING_MEDICAL_EMERGENCY(0, "Attending medical emergency"),
    PERSONAL_WORK(1, "Personal work"),
    OTHER(2, "Other");

    private Integer code;
    private String type;

    DoctorUnavailabilityReason(Integer code, String type) {
        this.code = code;
        this.type = type;
    }

    public Integer getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }

    /**
     * An exact code match is needed, so code 5 or null returns null.
     */
    public static DoctorUnavailabilityReason findByCode(Integer code) {
        if (code != null) {
            for (DoctorUnavailabilityReason reason : DoctorUnavailabilityReason.values()) {
                if (reason.code.equals(code)) {
                    return reason;
                }
            }
        }
        return null;
    }

    /**
     * Text matching ignores case, so "personal WORK" finds PERSONAL_WORK; null or unknown text
     * returns null.
     */
    public static DoctorUnavailabilityReason findByType(String type) {
        if (type != null) {
            for (DoctorUnavailabilityReason reason : DoctorUnavailabilityReason.values()) {
                if (reason.type.equalsIgnoreCase(type)) {
                    return reason;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new list in declaration order, so the entries come out as emergency, personal work,
     * other.
     */
    public static Collection<? extends DoctorUnavailabilityReason> getAll() {
        List<DoctorUnavailabilityReason> states = new ArrayList<>();
        for (DoctorUnavailabilityReason reason : DoctorUnavailabilityReason.values()) {
            states.add(reason);
        }
        return states;
    }
}
