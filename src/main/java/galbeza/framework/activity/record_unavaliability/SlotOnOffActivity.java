/*
 * Android screen for creating or editing a slot on/off record (UpdateSlotData) for one physician
 * of the selected clinic. The user picks the physician, dates, times, appointment type,
 * on/off/reserve status and reason, and the filled record is handed to
 * CheckPatientBookingBottomSheet; when that succeeds, the activity returns RESULT_OK and closes.
 * onCreate builds the spinners from fixed lists, and onPostCreate loads the clinic's physicians
 * from a cache or through task 167. onPostExecute then fills the physician list and calls
 * setDataToView, which copies the record into the widgets and sets dataShown so the spinner
 * listeners start writing back into it. Start and end times come back from
 * PhysiciansAppointmentsActivity under request codes 10 and 11.
 */
package galbeza.framework.activity.record_unavaliability;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import galbeza.framework.R;
import galbeza.framework.activity.BaseActivity;
import galbeza.framework.activity.PhysiciansAppointmentsActivity;
import galbeza.framework.enums.AppointmentType;
import galbeza.framework.enums.DoctorUnavailabilityReason;
import galbeza.framework.enums.SlotOnOff;
import galbeza.framework.models.UpdateSlotData;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.clinics.GetClinicPhysicianResponse;
import galbeza.framework.models.clinics.PhysicianBasicInfo;
import galbeza.framework.utility.BaseApiRequestGenerator;
import galbeza.framework.utility.ClinicTimingUtil;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;

public class SlotOnOffActivity extends BaseActivity {
    private Spinner spSelectReason;
    private Spinner spAppointmentType;
    private EditText etStartDate;
    private EditText etEndDate;
    private EditText etStartTime;
    private EditText etEndTime;
    private CheckBox cbIsMr;
    private Spinner spSelectPhysician;
    private Spinner spSlotOnOff;
    /**
     * Backs the physician spinner, so spinner positions index this list directly; once loaded,
     * index 0 is the "Select Physician" placeholder.
     */
    private List<PhysicianBasicInfo> physicianDataList = new ArrayList<>();

    /**
     * Wraps physicianDataList itself, which is why onPostExecute refills that list in place and
     * calls notifyDataSetChanged instead of replacing it.
     */
    private ArrayAdapter<PhysicianBasicInfo> doctoradapter;
    /**
     * The record being edited, read from the bundle or created empty in setDataToView; spinner
     * listeners and showAvailabilityBottomSheet write into it.
     */
    private UpdateSlotData updateSlotData;
    // False until setDataToView has shown the record, so the spinners' first automatic
    // selections do not overwrite the values being edited.
    private boolean dataShown;
    /**
     * Filled as ALL, IN_CLINIC, REMOTE; the appointment type spinner's position indexes this list.
     */
    private List<AppointmentType> appointmentTypeList = new ArrayList<>();

    /**
     * Every value from DoctorUnavailabilityReason.getAll, in that order, indexed by the reason
     * spinner's position.
     */
    List<DoctorUnavailabilityReason> reasonList = new ArrayList<>();
    /**
     * Filled as OFF, ON, RESERVE, so position 0 of the status spinner is OFF.
     */
    List<SlotOnOff> slotOnOffList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_unavailability);
        initToolBar(getString(R.string.update_slot));
        initViews();

    }

    private ArrayAdapter<AppointmentType> appointmentTypeArrayAdapter;
    private ArrayAdapter<SlotOnOff> slotOnOffArrayAdapter;

    /**
     * The spinners are looked up before the adapter setters run, because each setter attaches a
     * listener and an adapter to its field and the slot listener also touches spSelectReason.
     */
    private void initViews() {
        cbIsMr = findViewById(R.id.cb_is_mr);
        spSelectPhysician = findViewById(R.id.sp_physician);
        spSelectReason = findViewById(R.id.sp_reason);
        spAppointmentType = findViewById(R.id.sp_appointment_type);
        spSlotOnOff = findViewById(R.id.sp_slot_on_off);
        setPhysicianAdapter();
        setDoctorUnavailabilityAdapter();
        setAppointmentTypeAdapter();
        setSlotOnOffAdapter();
        etStartDate = findViewById(R.id.et_start_date);
        etEndDate = findViewById(R.id.et_end_date);
        etStartTime = findViewById(R.id.et_starting_time);
        etEndTime = findViewById(R.id.et_end_time);
        // Taps on these ids are dispatched by id in onClick below.
        setOnClickListener(R.id.btn_next, R.id.et_starting_time, R.id.et_end_date, R.id.et_start_date, R.id.et_end_time);
    }

    @Override
    protected void loadBundle(Bundle bundle) {
        // A missing key yields null, and setDataToView then creates a fresh record, so the screen
        // also serves for a new entry.
        updateSlotData = (UpdateSlotData) bundle.getSerializable("dr_unavailability_data");
    }

    /**
     * Runs only after the physician list has loaded, because it selects the physician by position
     * in physicianDataList. Until then updateSlotData may be null or not yet shown, which is why
     * the spinner listeners check dataShown.
     */
    public void setDataToView() {
        if (updateSlotData != null) {
            cbIsMr.setChecked(updateSlotData.isMR);
            String startDate = updateSlotData.getStartDate();
            String endDate = updateSlotData.getEndDate();
            // Dates are stored as "date time meridiem"
            String[] splitStartDate = startDate.split(" ");
            String[] splitEndDate = endDate.split(" ");
            try {
                // Parsing and reformatting with the same pattern writes the day back in the
                // canonical dd-MM-yyyy form; a ParseException skips all four field updates and
                // leaves them blank.
                Date startDay = RaltatroDateUtils.parseDate(splitStartDate[0], "dd-MM-yyyy");
                Date endDay = RaltatroDateUtils.parseDate(splitEndDate[0], "dd-MM-yyyy");
                etStartDate.setText(RaltatroDateUtils.formatDate(startDay, "dd-MM-yyyy"));
                etEndDate.setText(RaltatroDateUtils.formatDate(endDay, "dd-MM-yyyy"));
                // The time field gets the time and meridiem parts rejoined, so a stored value
                // ending in "10:30 AM" shows "10:30 AM".
                etStartTime.setText(splitStartDate[1] + " " + splitStartDate[2]);
                etEndTime.setText(splitEndDate[1] + " " + splitEndDate[2]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // There is no break, so the last entry with a matching id decides the selection; an
            // entry without an id never matches.
            for (PhysicianBasicInfo info : physicianDataList) {
                if (updateSlotData.getPhysicianId() != null && updateSlotData.getPhysicianId().equals(info.getPhysicianId())) {
                    spSelectPhysician.setSelection(physicianDataList.indexOf(info));
                }
            }
            cbIsMr.setChecked(updateSlotData.isMR);
            AppointmentType appointmentType = AppointmentType.findByCode(updateSlotData.getAppointmentType());
            spAppointmentType.setSelection(appointmentTypeList.indexOf(appointmentType));

            SlotOnOff slotOnOff = SlotOnOff.findByCode(updateSlotData.getOnOffStatus());
            spSlotOnOff.setSelection(slotOnOffList.indexOf(slotOnOff));
            // Reasons are checked in list order. A match selects it and stops the loop, while each
            // non-matching entry before it selects OTHER. So a stored custom text that matches no
            // type ends with OTHER selected and the text shown in et_reason. For example, if the
            // stored reason equals the third entry's type, the first two passes select OTHER and
            // the third selects the match. A null reason leaves the spinner untouched.
            for (DoctorUnavailabilityReason reason : reasonList) {


                if (updateSlotData.getReason() != null) {
                    if (updateSlotData.getReason().equals(reason.getType())) {
                        spSelectReason.setSelection(reasonList.indexOf(reason));
                        break;
                    } else {
                        spSelectReason.setSelection(reasonList.indexOf(DoctorUnavailabilityReason.OTHER));
                        // This holds only when OTHER is in reasonList, because otherwise indexOf
                        // gives no position for it.
                        if (spSelectReason.getSelectedItem().equals(DoctorUnavailabilityReason.OTHER)) {
                            showVisibility(R.id.til_reason);
                            setText(updateSlotData.getReason(), R.id.et_reason);
                        }
                    }
                }

            }
        } else {
            updateSlotData = new UpdateSlotData();
        }
        // The util is given the weekview and the record and is not kept in a field.
        new ClinicTimingUtil(findViewById(R.id.weekview), updateSlotData);
        // From here on, spinner selections are written into updateSlotData.
        dataShown = true;
    }


    private void setAppointmentTypeAdapter() {
        appointmentTypeList.add(AppointmentType.ALL);
        appointmentTypeList.add(AppointmentType.IN_CLINIC);
        appointmentTypeList.add(AppointmentType.REMOTE);

        spAppointmentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                AppointmentType appointmentType = appointmentTypeList.get(i);
                // ALL stores null instead of a code, while the other two store their own
                // appointment type value.
                if (dataShown) {
                    switch (appointmentType) {
                        case IN_CLINIC:
                            updateSlotData.setAppointmentType(AppointmentType.IN_CLINIC.getAppointmentType());
                            break;
                        case REMOTE:
                            updateSlotData.setAppointmentType(AppointmentType.REMOTE.getAppointmentType());
                            break;

                        case ALL:
                            updateSlotData.setAppointmentType(null);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        appointmentTypeArrayAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, appointmentTypeList);
        appointmentTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAppointmentType.setAdapter(appointmentTypeArrayAdapter);


    }

    private void setSlotOnOffAdapter() {

        slotOnOffList.add(SlotOnOff.OFF);
        slotOnOffList.add(SlotOnOff.ON);
        slotOnOffList.add(SlotOnOff.RESERVE);
        spSlotOnOff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SlotOnOff slotOnOff = slotOnOffList.get(i);
                // OFF shows the reason spinner and its label, and ON and RESERVE hide them; in
                // every case the status code is stored.
                if (dataShown) {
                    switch (slotOnOff) {
                        case OFF:
                            spSelectReason.setVisibility(View.VISIBLE);

                            showVisibility(R.id.tv_reason);
                            updateSlotData.setOnOffStatus(slotOnOff.getCode());
                            break;
                        case ON:
                        case RESERVE:
                            spSelectReason.setVisibility(View.GONE);
                            hideVisibility(R.id.tv_reason);
                            updateSlotData.setOnOffStatus(slotOnOff.getCode());
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        slotOnOffArrayAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, slotOnOffList);
        slotOnOffArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSlotOnOff.setAdapter(slotOnOffArrayAdapter);


    }

    /**
     * The dialog opens on today, and setMinDate blocks any earlier day; the chosen day is written
     * as dd-MM-yyyy.
     */
    public void selectStartDate() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The captured Calendar keeps the current time of day, but only the
                        // formatted date is used.
                        c.set(year, monthOfYear, dayOfMonth);
                        etStartDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    public void selectEndDate() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Same as the start picker: the minimum is today, and the result is
                        // written as dd-MM-yyyy.
                        c.set(year, monthOfYear, dayOfMonth);
                        etEndDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_next) {
            showAvailabilityBottomSheet();
        } else if (id == R.id.et_starting_time) {
            selectStartTime();
        } else if (id == R.id.et_end_time) {
            selectEndTime();
        } else if (id == R.id.et_start_date) {
            selectStartDate();
        } else if (id == R.id.et_end_date) {
            selectEndDate();
        }
    }

    private void showAvailabilityBottomSheet() {
        // Index 0 is the "Select Physician" placeholder added in onPostExecute. This null check
        // relies on that entry carrying no physician id, and an unloaded list counts as no choice.
        String physicianId = physicianDataList.isEmpty() ? null : physicianDataList.get(spSelectPhysician.getSelectedItemPosition()).getPhysicianId();
        if (physicianId != null) {
            updateSlotData.setPhysicianId(physicianId);
        } else {
            showToast("Please Select physician");
            return;
        }
        // Checks run in this order, and the first empty field shows its toast and returns, so one
        // tap reports only one problem.
        if (etStartDate.getText().toString().isEmpty()) {
            showToast("Please select start date");
            return;
        }
        if (etStartTime.getText().toString().isEmpty()) {
            showToast("Please select start time");
            return;
        }
        if (etEndDate.getText().toString().isEmpty()) {
            showToast("Please select end date");
            return;
        }
        if (etEndTime.getText().toString().isEmpty()) {
            showToast("Please select end time");
            return;
        }
        // A custom reason is required whenever OTHER is selected, whatever the status.
        if (DoctorUnavailabilityReason.OTHER.equals(spSelectReason.getSelectedItem())) {
            if (getEditText(R.id.et_reason).isEmpty()) {
                showToast("Please enter reason");
                return;
            }
        }
        SlotOnOff slotOnOff = slotOnOffList.get(spSlotOnOff.getSelectedItemPosition());
        // Only ON clears the reason. OFF and RESERVE both store either the custom text or the
        // selected reason's type, even though RESERVE hides the reason spinner.
        if (slotOnOff.getCode() == SlotOnOff.ON.getCode()) {
            updateSlotData.setReason(null);
        } else {
            if (DoctorUnavailabilityReason.OTHER.equals(spSelectReason.getSelectedItem())) {
                updateSlotData.setReason(getEditText(R.id.et_reason));
            } else {
                updateSlotData.setReason(reasonList.get(spSelectReason.getSelectedItemPosition()).getType());
            }
        }
        // The clinic id comes from preferences, with "" when none is saved.
        updateSlotData.setClinicId(Preferences.getData("selected_clinic_id", ""));

        // Dates are rebuilt as "date time", the same layout that setDataToView splits on spaces.
        updateSlotData.setStartDate(etStartDate.getText().toString().trim() + " " + etStartTime.getText().toString().trim());
        updateSlotData.setEndDate(etEndDate.getText().toString().trim() + " " + etEndTime.getText().toString().trim());
        updateSlotData.isMR = cbIsMr.isChecked();

        // The bottom sheet receives the filled record, and only its success callback returns
        // RESULT_OK and closes this screen.
        CheckPatientBookingBottomSheet.getInstance(updateSlotData, new OnSuccess() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK);
                finish();
            }
        }).show(getSupportFragmentManager(), "check patient availability");
    }

    /**
     * Opens PhysiciansAppointmentsActivity in slot-selection mode for the start date and the
     * chosen appointment type; the picked time returns under request code 10.
     */
    private void selectStartTime() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SELECT_SLOT", true);
        bundle.putString("DATE", etStartDate.getText().toString());
        AppointmentData appointmentData = new AppointmentData();
        appointmentData.appointmentType = appointmentTypeList.get(spAppointmentType.getSelectedItemPosition()).appointmentType;
        bundle.putSerializable("appointment_data", appointmentData);
        startNextActivityForResult(bundle, PhysiciansAppointmentsActivity.class, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves the time field as it was.
        if (resultCode == RESULT_OK) {
            // 10: start time picked, 11: end time picked
            switch (requestCode) {
                case 10:
                    etStartTime.setText(data.getStringExtra("SELECTED"));
                    break;
                case 11:
                    etEndTime.setText(data.getStringExtra("SELECTED"));
                    break;
            }

        }
    }

    /**
     * Like selectStartTime, but with the SELECT_END_SLOT flag and the end date; the result returns
     * under request code 11.
     */
    private void selectEndTime() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SELECT_SLOT", true);
        bundle.putBoolean("SELECT_END_SLOT", true);
        bundle.putString("DATE", etEndDate.getText().toString());

        AppointmentData appointmentData = new AppointmentData();
        appointmentData.appointmentType = appointmentTypeList.get(spAppointmentType.getSelectedItemPosition()).appointmentType;
        bundle.putSerializable("appointment_data", appointmentData);
        startNextActivityForResult(bundle, PhysiciansAppointmentsActivity.class, 11);
    }

    public void setDoctorUnavailabilityAdapter() {

        reasonList.addAll(DoctorUnavailabilityReason.getAll());

        spSelectReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                DoctorUnavailabilityReason reason = reasonList.get(i);
                // Hiding first and then showing only for OTHER means that switching away from
                // OTHER hides the custom reason field again.
                hideVisibility(R.id.til_reason);
                switch (reason) {

                    case OTHER:
                        showVisibility(R.id.til_reason);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<DoctorUnavailabilityReason> stateAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, reasonList);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSelectReason.setAdapter(stateAdapter);


    }

    public void setPhysicianAdapter() {

        // Every selection, including the placeholder, saves that entry's physician id to
        // preferences, and setPhysician reads it back on later loads.
        spSelectPhysician.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectPhysician(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        doctoradapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, physicianDataList);
        doctoradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSelectPhysician.setAdapter(doctoradapter);
        // The list is still empty here, so this call finds nothing; the effective restore happens
        // in onPostExecute.
        setPhysician();
    }


    /**
     * Selects the physician whose id was last saved to preferences; a null or empty saved id
     * returns without changing the selection.
     */
    private void setPhysician() {
        String selectedPhysicianId = Preferences.getData("selected_physician_id", "");
        if (selectedPhysicianId == null || selectedPhysicianId.isEmpty()) {
            return;
        }
        for (PhysicianBasicInfo physician : physicianDataList
                ) {
            if (selectedPhysicianId.equals(physician.physicianId)) {
                spSelectPhysician.setSelection(physicianDataList.indexOf(physician));
                break;
            }
        }
    }

    private void selectPhysician(int i) {
        String physicianId = physicianDataList.get(i).getPhysicianId();
        Preferences.saveData("selected_physician_id", physicianId);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the adapters the result feeds into already exist.
        getPhysiciansByClinic();
    }

    public void getPhysiciansByClinic() {
        // A cached response for the current clinic is fed through onPostExecute with the same task
        // code as the network call, so both take one path.
        GetClinicPhysicianResponse getClinicPhysicianResponse = GetClinicPhysicianResponse.getSavedData(Preferences.getData("selected_clinic_id", ""));
        if (getClinicPhysicianResponse != null) {
            onPostExecute(getClinicPhysicianResponse, 167);
        } else {
            executeTask(167, BaseApiRequestGenerator.getPhysicianList());
        }
    }

    @Override
    public void onPostExecute(Object result, int taskCode, Object... params) {
        super.onPostExecute(result, taskCode, params);
        // A null result only shows a toast, leaving the physician list as it was.
        if (result == null) {
            showToast(getString(R.string.server_error));
            return;
        }
        switch (taskCode) {

            case 167:
                GetClinicPhysicianResponse getClinicPhysicianResponse = (GetClinicPhysicianResponse) result;
                if (!getClinicPhysicianResponse.getError() && getClinicPhysicianResponse.getData() != null) {
                    // Clearing first means a reload replaces the list; the placeholder is then put
                    // at index 0, ahead of the physicians.
                    physicianDataList.clear();
                    PhysicianBasicInfo physicianBasicInfo = new PhysicianBasicInfo();
                    physicianBasicInfo.setName("Select Physician");
                    physicianDataList.add(physicianBasicInfo);
                    physicianDataList.addAll(getClinicPhysicianResponse.getData().getPhysicianList());
                    doctoradapter.notifyDataSetChanged();
                    // The selection steps run in this order and each later one wins: saved
                    // preference, then the edited record's physician, then the role lock, then the
                    // single-physician default.
                    setPhysician();
                    setDataToView();
                    // For role type 1, the spinner is set to the logged-in user's own entry and
                    // disabled so it cannot be changed.
                    if (Preferences.getData("_rolType", 0) == 1) {
                        for (PhysicianBasicInfo physician : physicianDataList
                                ) {
                            String physicianId = Preferences.getData("user_id", "");
                            if (physicianId.equals(physician.getPhysicianId())) {
                                spSelectPhysician.setSelection(physicianDataList.indexOf(physician));
                                spSelectPhysician.setEnabled(false);
                            }
                        }
                    }
                    // Size 2 means the placeholder plus exactly one physician, so that physician
                    // is selected for the user.
                    if (physicianDataList.size() == 2) {
                        spSelectPhysician.setSelection(1);
                    }

                } else {
                    showToast(getClinicPhysicianResponse.getMessage());
                }
                break;
        }
    }


}
