/*
 * Lists the appointments already in one time slot and lets staff add another. The slot and a draft
 * appointment arrive as intent extras. The slot's own appointment list, each tagged with view type
 * 12, feeds a BaseRecycleAdapter whose row clicks come back to onItemClick. Booking goes through
 * either the confirm screen or the app's patient search, both under request 1011. Any RESULT_OK
 * from a child screen closes this list with RESULT_OK for its caller.
 */
package galbeza.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import galbeza.framework.R;
import galbeza.framework.adapter.BaseRecycleAdapter;
import galbeza.framework.adapter.RecyclerClickInterface;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.appointment.TimeSlot;
import galbeza.framework.utility.Preferences;

/**
 * The appointments already in a slot; a row opens the appointment. While the slot is open and not
 * full, btn_book books appointmentData (the slot's new booking) as the slot screen would. Returns
 * RESULT_OK (request 1012) when something changed.
 */
public class AppointmentListActivity extends BaseActivity implements RecyclerClickInterface {
    private TimeSlot timeSlot;
    private AppointmentData appointmentData;

    /**
     * Request code 1012 is the one the caller's onActivityResult sees.
     */
    public static void startActivity(Activity activity, TimeSlot timeSlot, AppointmentData appointmentData) {
        Intent intent = new Intent(activity, AppointmentListActivity.class);
        intent.putExtra("time_slot", timeSlot);
        intent.putExtra("appointment_data", appointmentData);
        activity.startActivityForResult(intent, 1012);
    }

    @Override
    protected void loadBundle(Bundle bundle) {
        // Both extras are required, since onCreate dereferences timeSlot and appointmentData with
        // no null check.
        timeSlot = (TimeSlot) bundle.getSerializable("time_slot");
        appointmentData = (AppointmentData) bundle.getSerializable("appointment_data");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_list);
        initToolBar(getString(R.string.appointments), appointmentData.getDate() + " " + timeSlot.getStartTime());
        List<AppointmentData> appointments = timeSlot.getAppointments();
        // The tag is set on the very objects the adapter then shows, before the adapter is built.
        for (AppointmentData appointment : appointments) {
            appointment.setViewType(12);
        }
        RecyclerView rvAppointments = findViewById(R.id.rv_appointments);
        rvAppointments.setLayoutManager(new LinearLayoutManager(this));
        BaseRecycleAdapter<AppointmentData> adapter = new BaseRecycleAdapter<>(this, appointments);
        adapter.setClickInterface(this);
        rvAppointments.setAdapter(adapter);
        // A null cap means no limit; with a cap of 5 and 5 already booked, the button is hidden.
        Integer max = timeSlot.getMaxSlotAppointments();
        // Role 2 (patient) books nowhere here, as on the slot screen.
        if (timeSlot.isExpired() || (max != null && timeSlot.getBookedAppointments() >= max) || Preferences.getData("_rolType", 0) == 2) {
            hideVisibility(R.id.btn_book);
        }
        setOnClickListener(R.id.btn_book);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_book) {
            // A patient already attached skips the search and goes straight to confirmation.
            if (appointmentData.getPatientData() != null) {
                ConfirmAppointmentActivity.startActivity(this, appointmentData, 1011);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("appointment_data", appointmentData);
                startNextActivityForResult(bundle, PhysiciansAppointmentsActivity.SEARCH_PATIENT_ACTIVITY, 1011);
            }
        }
    }

    /**
     * Every row action (open, cancel, reschedule) is carried out on the appointment's own screen.
     */
    @Override
    public void onItemClick(View view, int position, Object object, int requestCode) {
        AppointmentData data = (AppointmentData) object;
        // The adapter hands back the row's own AppointmentData, so the cast holds for every row.
        AppointmentDetailActivity.startActivity(this, data, data.getPatientData(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from the confirm screen, the patient
        // search or a detail screen alike closes the list and reports a change under 1012.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
