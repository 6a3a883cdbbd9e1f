/*
 * Browses a physician's time slots one day at a time and turns a tapped slot into a booking.
 * onCreate picks the starting day, the arrows move the Calendar field day, and each move calls
 * getSlots. Its reply, under request 4121, becomes a PhysicianTimeSlotFragment in the container.
 * That fragment's tap ends in onSlotSelect, which either returns a time to a picker caller or
 * fills appointmentData with date, slot, clinic, MR flag and type and passes it on under request
 * 1011. A RESULT_OK for 1011 closes this screen with RESULT_OK too.
 */
package galbeza.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import galbeza.framework.R;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.enums.AppointmentType;
import galbeza.framework.fragments.PhysicianTimeSlotFragment;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.appointment.ClinicSlot;
import galbeza.framework.models.appointment.PhysicianTimeSlotResponse;
import galbeza.framework.models.appointment.TimeSlot;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;

/**
 * One physician's slots, one date at a time. A picked slot is booked (or the appointment passed in
 * is moved to it) through ConfirmAppointmentActivity, or through SEARCH_PATIENT_ACTIVITY when no
 * patient is known. Started for result with SELECT_SLOT, it returns the slot's start time (end time
 * with SELECT_END_SLOT) in the "SELECTED" extra instead.
 */
public class PhysiciansAppointmentsActivity extends BaseActivity {
    /**
     * Used both to parse the incoming dates and to format the date sent to the server and stored
     * on the appointment.
     */
    private static final String DATE_FORMAT = "dd-MM-yyyy";
    public static Class<? extends Activity> SEARCH_PATIENT_ACTIVITY;

    private AppointmentData appointmentData;
    private boolean isAllowBookAppointment;
    /**
     * Boxed on purpose, because null is a real value here, distinct from false.
     */
    private Boolean isMR;
    private boolean select;
    private boolean selectEndSlot;
    private String date;
    /**
     * Starts at the current moment, time of day included, and that time is carried through every
     * one-day step.
     */
    private final Calendar day = Calendar.getInstance();

    /**
     * isMR null shows patient and MR slots; isAllowBookAppointment lets a full slot be picked.
     */
    public static void startActivity(Activity activity, AppointmentData appointmentData, boolean isAllowBookAppointment, Boolean isMR) {
        Intent intent = new Intent(activity, PhysiciansAppointmentsActivity.class);
        intent.putExtra("appointment_data", appointmentData);
        intent.putExtra("allow_book_appointment", isAllowBookAppointment);
        // Stored as Serializable so a null survives; loadBundle reads it back with
        // getSerializable.
        intent.putExtra("is_mr", (Serializable) isMR);
        activity.startActivity(intent);
    }

    @Override
    protected void loadBundle(Bundle bundle) {
        appointmentData = (AppointmentData) bundle.getSerializable("appointment_data");
        isAllowBookAppointment = bundle.getBoolean("allow_book_appointment");
        isMR = (Boolean) bundle.getSerializable("is_mr");
        // Absent keys read as false or null, so a screen opened through startActivity is never a
        // picker; SELECT_SLOT, SELECT_END_SLOT and DATE must be put in the extras by the caller.
        select = bundle.getBoolean("SELECT_SLOT");
        selectEndSlot = bundle.getBoolean("SELECT_END_SLOT");
        date = bundle.getString("DATE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physicians_appointments);
        initToolBar(R.string.title_select_time_slot);
        if (appointmentData == null) {
            appointmentData = new AppointmentData();
        }
        // Falls back to the physician selected elsewhere in the app, or an empty id when none is
        // stored.
        if (TextUtils.isEmpty(appointmentData.getPhysicianId())) {
            appointmentData.physicianId = Preferences.getData("selected_physician_id", "");
        }
        if (appointmentData.getPhysicianData() != null && appointmentData.getPhysicianData().getProfile() != null) {
            getSupportActionBar().setSubtitle(appointmentData.getPhysicianData().getProfile().getSalutationName());
        }
        // The first date that parses (picker's DATE, suggested date, the appointment's own date),
        // if it lies ahead; otherwise today.
        String suggested = appointmentData.getPatientSuggestion() != null ? appointmentData.getPatientSuggestion().getSuggestedDate() : null;
        // The first date that parses ends the search even if it is past, so a past suggestion
        // leaves day at today without trying the appointment's own date.
        for (String s : new String[]{date, suggested, appointmentData.getDate()}) {
            Date d = RaltatroDateUtils.convertStringToDate(s, DATE_FORMAT);
            if (d != null) {
                // A parsed date that is not after now, such as today's date at its start, leaves
                // day at the current moment.
                if (d.after(new Date())) day.setTime(d);
                break;
            }
        }
        setOnClickListener(R.id.iv_left, R.id.iv_right);
        getSlots();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Never back past today.
        if (id == R.id.iv_left && day.getTimeInMillis() > System.currentTimeMillis()) {
            day.add(Calendar.DATE, -1);
            getSlots();
        } else if (id == R.id.iv_right) {
            day.add(Calendar.DATE, 1);
            getSlots();
        }
    }

    private String getDate() {
        return RaltatroDateUtils.formatDate(day.getTime(), DATE_FORMAT);
    }

    /**
     * The appointment's clinic wins; an empty one falls back to the stored selected clinic.
     */
    private String getClinicId() {
        return TextUtils.isEmpty(appointmentData.getClinicId()) ? Preferences.getData("selected_clinic_id", "") : appointmentData.getClinicId();
    }

    private void getSlots() {
        // The label changes before the request, so it shows the new day while loading and after a
        // failure.
        setText(RaltatroDateUtils.formatDate(day.getTime(), "EEE, dd MMM yyyy"), R.id.tv_date);
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.clinic.example/app/physician/getTimeSlots");
        httpParamObject.addParameter("physicianId", appointmentData.getPhysicianId());
        httpParamObject.addParameter("date", getDate());
        // The type is sent only when known; otherwise the parameter is left out.
        if (appointmentData.getAppointmentType() != null) {
            httpParamObject.addParameter("appointmentType", String.valueOf(appointmentData.getAppointmentType()));
        }
        httpParamObject.setClassType(PhysicianTimeSlotResponse.class);
        executeTask(4121, httpParamObject);
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        super.onPostExecute(result, requestCode, params);
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        if (requestCode == 4121) {
            PhysicianTimeSlotResponse response = (PhysicianTimeSlotResponse) result;
            if (response.getError()) {
                showToast(response.getMessage());
                return;
            }
            // Only the first entry's clinic slots are used, and empty data passes null to the
            // fragment. commitAllowingStateLoss lets a reply that lands after state is saved still
            // swap the fragment, where commit would throw.
            List<ClinicSlot> clinicSlots = CollectionUtils.isNotEmpty(response.getData()) ? response.getData().get(0).getClinicSlots() : null;
            // A picker shows patient and MR slots alike.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, PhysicianTimeSlotFragment.getInstance(clinicSlots,
                    getClinicId(), isAllowBookAppointment, select ? null : isMR, select)).commitAllowingStateLoss();
        }
    }

    /**
     * Called by ClinicTimeSlotFragment; clinicSlot.getMr() is true when an MR slot was picked.
     */
    public void onSlotSelect(ClinicSlot clinicSlot, TimeSlot timeSlot) {
        // Read once, then cleared on the slot object, so the flag is not left set on it for a
        // later pick.
        boolean mr = Boolean.TRUE.equals(clinicSlot.getMr());
        clinicSlot.setMr(null);
        // Picker mode returns before the expiry check, so an expired slot can still supply a time.
        if (select) {
            Intent data = new Intent();
            data.putExtra("SELECTED", selectEndSlot ? timeSlot.getEndTime() : timeSlot.getStartTime());
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        if (timeSlot.isExpired()) {
            showToast("This slot is expired ");
            return;
        }
        appointmentData.setDate(getDate());
        appointmentData.setTimeSlot(timeSlot);
        appointmentData.setClinicId(clinicSlot.getClinicData() != null ? clinicSlot.getClinicData().getClinicId() : getClinicId());
        appointmentData.setMR(mr);
        // Only a missing type is defaulted; a type passed in is kept.
        if (appointmentData.getAppointmentType() == null) {
            appointmentData.appointmentType = AppointmentType.IN_CLINIC.appointmentType;
        }
        if (appointmentData.getPatientData() != null) {
            ConfirmAppointmentActivity.startActivity(this, appointmentData, 1011);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("appointment_data", appointmentData);
            startNextActivityForResult(bundle, SEARCH_PATIENT_ACTIVITY, 1011);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the booking path's 1011 is passed up; other results leave this screen open.
        if (requestCode == 1011 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
