/*
 * Request body pairing a list of AppointmentData with an AppointmentRequestData filter, serialized
 * under the keys appointmentList and appointmentsFilter.
 */
package galbeza.framework.models.appointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppointmentExportRequestData {

    @Expose
    @SerializedName("appointmentList")
    private List<AppointmentData> appointmentList;
    @Expose
    @SerializedName("appointmentsFilter")
    private AppointmentRequestData appointmentsFilter;

    public List<AppointmentData> getAppointmentList() {
        return appointmentList;
    }

    public void setAppointmentList(List<AppointmentData> appointmentList) {
        this.appointmentList = appointmentList;
    }

    public AppointmentRequestData getAppointmentsFilter() {
        return appointmentsFilter;
    }

    public void setAppointmentsFilter(AppointmentRequestData appointmentsFilter) {
        this.appointmentsFilter = appointmentsFilter;
    }
}
