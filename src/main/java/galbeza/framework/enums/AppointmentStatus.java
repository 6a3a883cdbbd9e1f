package galbeza.framework.enums;

import java.util.Arrays;
import java.util.List;

/**
 * Appointment states. An online request goes INITIATED, ACCEPTED (with the physician's
 * suggestion), REMOTE_PAID_REQUEST; a clinic booking is BOOKED or RE_SCEDULED until the patient
 * arrives (CLINIC_VISITED) and is seen (COMPLETED). VISIT_CLINIC and VISIT_EMERGENCY ask the
 * patient to come in.
 */
public enum AppointmentStatus {
    INITIATED(1, "Initiated"),
    ACCEPTED(2, "Accepted"),
    BOOKED(3, "Booked"),
    RE_SCEDULED(4, "Rescheduled"),
    CANCELED(5, "Cancelled"),
    COMPLETED(6, "Completed"),
    CLINIC_VISITED(7, "Clinic Visited"),
    REMOTE_PAID_REQUEST(8, "Paid Request"),
    VISIT_CLINIC(9, "Visit Clinic"),
    VISIT_EMERGENCY(10, "Emergency Visit");

    public Integer code;
    public String title;

    AppointmentStatus(Integer code, String title) {
        this.code = code;
        this.title = title;
    }

    public Integer getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns null for a null or unknown code.
     */
    public static AppointmentStatus findByCode(Integer code) {
        if (code != null) {
            for (AppointmentStatus status : AppointmentStatus.values()) {
                if (status.code.equals(code))
                    return status;
            }
        }
        return null;
    }

    /**
     * Codes of clinic appointments whose patient is still to be seen.
     */
    public static List<Integer> getPatientsPendingStatusList() {
        return Arrays.asList(BOOKED.code, RE_SCEDULED.code, CLINIC_VISITED.code);
    }
}
