/*
 * Appointment filters, each pairing a display title with an integer code. The ALL entry uses code
 * 0.
 */
package galbeza.framework.enums;

public enum AppointmentType {
    ALL("All", 0),
    IN_CLINIC("In Clinic", 1),
    REMOTE("Video", 2);

    public String title;
    public Integer appointmentType;

    AppointmentType(String title, Integer appointmentType) {
        this.title = title;
        this.appointmentType = appointmentType;
    }

    /**
     * Codes 0 to 2 map to their entry; null or any other code returns null, so callers must handle
     * a missing type.
     */
    public static AppointmentType findByCode(Integer code){
        if(code!=null) {
            for (AppointmentType appointment_type : AppointmentType.values()) {
                if (appointment_type.appointmentType.equals(code))
                    return appointment_type;
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public Integer getAppointmentType() {
        return appointmentType;
    }

    @Override
    public String toString() {
        return title;
    }
}
