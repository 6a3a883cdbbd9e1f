/*
 * Summarises an appointment draft and books it with the server. The draft arrives as a
 * Serializable extra, and onCreate fills the labels from whichever parts are present. onClick
 * completes the status and patient id, then sends a bookAppointment request tagged 4108.
 * onPostExecute either shows the server's message or leaves for the home screen. No result code is
 * set on any path here.
 */
package galbeza.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import galbeza.framework.R;
import galbeza.framework.enums.AppointmentStatus;
import galbeza.framework.enums.AppointmentType;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.appointment.TimeSlot;
import galbeza.framework.utility.BaseApiRequestGenerator;

/**
 * Shows the chosen slot and books it (a new appointment becomes BOOKED; one passed with a status,
 * e.g. RE_SCEDULED, keeps it). On success the task is cleared to the app's home: HOME_CLASS, or
 * the HOME_MR_CLASS intent for an MR (visitor) appointment. The app sets both.
 */
public class ConfirmAppointmentActivity extends BaseActivity {
    /**
     * Static and assigned by the app; it must be set before a non-MR booking succeeds, since the
     * home intent is built from it.
     */
    public static Class<? extends Activity> HOME_CLASS;
    /**
     * Copied into a new Intent after an MR booking, so it must be set before one succeeds.
     */
    public static Intent HOME_MR_CLASS;

    private AppointmentData appointmentData;

    public static void startActivity(Activity activity, AppointmentData appointmentData, int requestCode) {
        Intent intent = new Intent(activity, ConfirmAppointmentActivity.class);
        intent.putExtra("appointment_data", appointmentData);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void loadBundle(Bundle bundle) {
        appointmentData = (AppointmentData) bundle.getSerializable("appointment_data");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_appointment);
        initToolBar(R.string.title_confirm_appointment);
        // Patient, physician and time slot are each optional, and a missing one leaves its label
        // as laid out.
        if (appointmentData.getPatientData() != null) {
            setText(appointmentData.getPatientData().getFullName(), R.id.tv_patient_name);
        }
        if (appointmentData.getPhysicianData() != null && appointmentData.getPhysicianData().getProfile() != null) {
            setText(appointmentData.getPhysicianData().getProfile().getSalutationName(), R.id.tv_physician_name);
        }
        setText(appointmentData.getDate(), R.id.tv_date);
        TimeSlot timeSlot = appointmentData.getTimeSlot();
        if (timeSlot != null) {
            setText(timeSlot.getStartTime() + " - " + timeSlot.getEndTime(), R.id.tv_time);
        }
        // When findByCode returns null, the type label is left as laid out.
        AppointmentType type = AppointmentType.findByCode(appointmentData.getAppointmentType());
        if (type != null) {
            setText(type.getTitle() + (appointmentData.isMR() ? " (MR)" : ""), R.id.tv_appointment_type);
        }
        setOnClickListener(R.id.btn_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            if (appointmentData.getAppointmentStatus() == null) {
                appointmentData.setAppointmentStatus(AppointmentStatus.BOOKED.code);
            }
            // The id is written only while still null, taken from the attached patient, so an id
            // already set wins over patientData.
            if (appointmentData.patientId == null && appointmentData.getPatientData() != null) {
                appointmentData.setPatientId(appointmentData.getPatientData().getPatientId());
            }
            // Request code 4108 is what onPostExecute matches to recognise the booking reply.
            executeTask(4108, BaseApiRequestGenerator.bookAppointment(appointmentData));
        }
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        super.onPostExecute(result, requestCode, params);
        // A null result counts as a failed call whatever the request code.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        if (requestCode == 4108) {
            BaseApiResponse response = (BaseApiResponse) result;
            // The screen stays open, so Confirm can be pressed again; the status and patient id
            // filled on the first press are kept.
            if (response.getError()) {
                showToast(response.getMessage());
                return;
            }
            showToast(getString(R.string.msg_appointment_booked));
            // The isMR flag set when the slot was picked chooses between the two home targets.
            clearBackStackAndStartNextActivity(appointmentData.isMR() ? new Intent(HOME_MR_CLASS) : new Intent(this, HOME_CLASS));
        }
    }
}
