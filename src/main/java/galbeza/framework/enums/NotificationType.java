package galbeza.framework.enums;

/**
 * Push and inbox notification types; the $CLINIC ones are appointment events sent to the clinic.
 */
public enum NotificationType {
    APPOINTMENT_BOOKED_$CLINIC(1),
    APPOINTMENT_RE_SCEDULED_BY_PHYSICIAN_$CLINIC(2),
    APPOINTMENT_RE_SCEDULED_BY_PATIENT_$CLINIC(3),
    APPOINTMENT_CANCELLED_BY_PATIENT$CLINIC(4),
    APPOINTMENT_CANCELLED_BY_PHYSICIAN$CLINIC(5),
    APPOINTMENT_COMPLETED_$CLINIC(6),
    APPOINTMENT_EXPIRED_$CLINIC(7);

    private int code;

    NotificationType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns null for an unknown code.
     */
    public static NotificationType findByCode(int code) {
        for (NotificationType type : NotificationType.values()) {
            if (type.code == code)
                return type;
        }
        return null;
    }
}
