/*
 * Collects and sends a queue broadcast: a date range, a message, a physician, a time-of-day slot
 * and an appointment type. It is sent either as a new broadcast or as an update of one passed in
 * the bundle under "queue_braodcast_data". onCreate builds the views and spinners and fills both
 * dates with today. onPostCreate then loads the clinic's physicians, from a saved response or
 * through request 167, and only when that list arrives does setDataToView copy an edited broadcast
 * into the form, because the physician spinner needs its items first. The send button validates
 * the fields and posts request 4163; on success the screen returns RESULT_OK and closes.
 */
package com.raltatro.receptionists.Activity.broadcast;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.common.utils.CommonApiRequestGenerator;
import com.raltatro.receptionists.Activity.AppBaseActivity;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.enums.SendMessage;
import com.raltatro.receptionists.utils.ApiRequestGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import galbeza.framework.enums.AppointmentType;
import galbeza.framework.enums.TimeFrequency;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.QueueBroadCastData;
import galbeza.framework.models.clinics.GetClinicPhysicianResponse;
import galbeza.framework.models.clinics.PhysicianBasicInfo;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;

public class QueueBroadCastMessageActivity extends AppBaseActivity {
    private EditText etFromDate, etToDate;
    private Spinner spSelectPhysician, spMessage, spAppointmetnType;

    private ArrayAdapter<PhysicianBasicInfo> doctoradapter;
    private ArrayAdapter<AppointmentType> appointmentTypeArrayAdapter;
    private ArrayAdapter<SendMessage> sendMessageArrayAdapter;
    private RadioGroup radioGroup;
    private RadioButton rbAll, rbMorning, rbEvening, rbNoon;
    /**
     * Backs the physician spinner; after a 167 response, index 0 is a placeholder entry named
     * Select Physician and the clinic's physicians follow it.
     */
    private List<PhysicianBasicInfo> physicianDataList = new ArrayList<>();
    /**
     * Time slot code sent with the broadcast: 0 with allTime true means the All option, otherwise
     * it is a TimeFrequency code with allTime false. The radio listener keeps both fields in step.
     */
    private int timeFrequency = 0;
    private boolean allTime = true;
    private List<AppointmentType> appointmentTypes = new ArrayList<>();
    private List<SendMessage> sendMessagesList = new ArrayList<>();
    /**
     * Broadcast being edited or resent, read from the bundle; null means a new broadcast.
     */
    private QueueBroadCastData queueBroadCastData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        initToolBar("New Broadcast");

        initViews();
        setMessageAdapter();
        setPhysicianAdapter();
        setAppointmentAdapter();


        // Maps the checked radio button to timeFrequency and allTime; checking a button from code,
        // as setDataToView does, also runs this listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        timeFrequency = 0;
                        allTime = true;
                        break;
                    case R.id.rb_morning:
                        timeFrequency = TimeFrequency.MORNING.getCode();
                        allTime = false;
                        break;
                    case R.id.rb_evening:
                        timeFrequency = TimeFrequency.EVENING.getCode();
                        allTime = false;
                        break;
                    case R.id.rb_noon:
                        timeFrequency = TimeFrequency.NOON.getCode();
                        allTime = false;
                        break;
                }

            }
        });

        // Both dates default to today in dd-MM-yyyy, the same pattern the date pickers write, so
        // the form can be sent without opening a picker.
        etFromDate.setText(RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy"));
        etToDate.setText(RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy"));

        setOnClickListener(R.id.et_from_date, R.id.et_to_date, R.id.btn_send_broadcast);
    }

    private void initViews() {
        etFromDate = findViewById(R.id.et_from_date);
        etToDate = findViewById(R.id.et_to_date);
        radioGroup = findViewById(R.id.rg);
        rbAll = findViewById(R.id.rb_all);
        rbMorning = findViewById(R.id.rb_morning);
        rbEvening = findViewById(R.id.rb_evening);
        rbNoon = findViewById(R.id.rb_noon);
    }

    private void setDataToView() {

        // Runs from the 167 handler after the physician list is filled, so that a stored physician
        // id can be matched to a spinner position; with no broadcast, the form keeps its defaults.
        if (queueBroadCastData != null) {
            initToolBar("Update Broadcast");
            setText("Update Message", R.id.btn_send_broadcast);

            // Null dates, as in a resend copy, keep the today defaults set in onCreate.
            if (queueBroadCastData.getStartDate() != null) {
                etFromDate.setText(queueBroadCastData.getStartDate());
            }
            if (queueBroadCastData.getEndEnd() != null) {
                etToDate.setText(queueBroadCastData.getEndEnd());
            }
            setText(queueBroadCastData.getMessage(), R.id.et_msg);


            for (PhysicianBasicInfo physicianBasicInfo : physicianDataList) {
                // Selects the entry whose id equals the broadcast's physician id; this runs after
                // setPhysician, so it overrides the id saved in Preferences.
                if (queueBroadCastData.getPhysicianId() != null && queueBroadCastData.getPhysicianId().equals(physicianBasicInfo.getPhysicianId())) {
                    spSelectPhysician.setSelection(physicianDataList.indexOf(physicianBasicInfo));
                }
            }

            // The local timeFrequency shadows the field, and checking a button updates the field
            // through the radio listener. A code with no TimeFrequency match gives null and leaves
            // both the radio group and the field as they were.
            TimeFrequency timeFrequency = TimeFrequency.findByCode(queueBroadCastData.getTimeFrequency());
            if (timeFrequency != null) {

                switch (timeFrequency) {
                    case MORNING:
                        rbMorning.setChecked(true);
                        break;
                    case EVENING:
                        rbEvening.setChecked(true);
                        break;
                    case NOON:
                        rbNoon.setChecked(true);
                        break;


                    default:
                        rbAll.setChecked(true);
                        break;

                }
            }


        }

    }

    @Override
    protected void loadBundle(Bundle bundle) {
        queueBroadCastData = (QueueBroadCastData) bundle.getSerializable("queue_braodcast_data");


    }

    @Override
    protected String getScreenName() {
        return null;
    }

    private void setMessageAdapter() {
        spMessage = findViewById(R.id.sp_message);
        // The message type spinner offers a single choice.
        sendMessagesList.add(SendMessage.MESSAGE);


        sendMessageArrayAdapter = new ArrayAdapter<SendMessage>(
                this, android.R.layout.simple_list_item_1, sendMessagesList);
        // Set The Adapter
        sendMessageArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMessage.setAdapter(sendMessageArrayAdapter);

    }

    private void setAppointmentAdapter() {
        spAppointmetnType = findViewById(com.common.R.id.sp_appointment_type);
        // Order matters: sendQueueBroadCast reads the chosen type from this list by spinner
        // position, so position 0 is IN_CLINIC and position 1 is REMOTE.
        appointmentTypes.add(AppointmentType.IN_CLINIC);
        appointmentTypes.add(AppointmentType.REMOTE);


        appointmentTypeArrayAdapter = new ArrayAdapter<AppointmentType>(
                this, android.R.layout.simple_list_item_1, appointmentTypes);
        // Set The Adapter
        appointmentTypeArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAppointmetnType.setAdapter(appointmentTypeArrayAdapter);


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Physicians load here, after onCreate has created doctoradapter, which the 167 handler
        // notifies.
        getPhysiciansByClinic();
    }

    public void selectFromDate() {

        // The picker opens at today, not at the date already in the field.
        final Calendar c = Calendar.getInstance();

        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker and Calendar both count months from 0, so monthOfYear goes to
                // Calendar.set unchanged before formatting.
                c.set(year, monthOfYear, dayOfMonth);
                etFromDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();


    }

    public void selectToDate() {

        final Calendar c = Calendar.getInstance();

        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Same as selectFromDate, but writes to the end date field.
                c.set(year, monthOfYear, dayOfMonth);
                etToDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_from_date:
                selectFromDate();
                break;

            case R.id.et_to_date:
                selectToDate();
                break;

            case R.id.btn_send_broadcast:

                // Each check stops at the first empty field and shows its toast, so one tap
                // reports only one problem.
                if (etFromDate.getText().toString().trim().isEmpty()) {
                    showToast("Start date cannot be empty");
                    return;
                }

                if (etToDate.getText().toString().trim().isEmpty()) {
                    showToast("End date cannot be empty");
                    return;
                }

                if (getEditText(R.id.et_msg).trim().isEmpty()) {
                    showToast("Message cannot be empty");
                    return;
                }

                sendQueueBroadCast();
                break;

        }
    }

    public void setPhysicianAdapter() {

        spSelectPhysician = findViewById(R.id.sp_select_physician);
        doctoradapter = new ArrayAdapter<PhysicianBasicInfo>(
                this, android.R.layout.simple_list_item_1, physicianDataList);
        // Each selection saves that physician's id through selectPhysician.
        spSelectPhysician.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectPhysician(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Set The Adapter
        doctoradapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSelectPhysician.setAdapter(doctoradapter);
        // At this point physicianDataList is still empty, so restoring takes effect from the call
        // in the 167 handler, once the list has items.
        setPhysician();
    }

    private void setPhysician() {
        // A missing or empty saved id leaves the current selection; otherwise the first entry with
        // that id is selected.
        String physcianId = Preferences.getData("selected_physician_id", "");
        if (physcianId == null || physcianId.isEmpty())
            return;
        for (PhysicianBasicInfo physicianBasicInfo : physicianDataList) {
            if (physcianId.equals(physicianBasicInfo.physicianId)) {
                spSelectPhysician.setSelection(physicianDataList.indexOf(physicianBasicInfo));
                return;

            }
        }
    }

    private void selectPhysician(int position) {
        // Stores the id at this position, so later visits can restore the same physician through
        // setPhysician.
        Preferences.saveData("selected_physician_id", physicianDataList.get(position).getPhysicianId());
    }

    public void getPhysiciansByClinic() {

        String clinicId = Preferences.getData("selected_clinic_id", "");
        // A response saved for the current clinic goes straight into onPostExecute with code 167,
        // so saved and fetched lists take the same path.
        GetClinicPhysicianResponse data = GetClinicPhysicianResponse.getSavedData(clinicId);
        if (data != null) {
            onPostExecute(data, 167);

        } else {
            executeTask(167, CommonApiRequestGenerator.getPhysicianList());
        }
    }

    public void sendQueueBroadCast() {
        SendQueueBroadCastData data = new SendQueueBroadCastData();
        // Only an existing broadcast id is sent; a new broadcast, or a resend copy whose id was
        // cleared, sends none.
        if (queueBroadCastData != null && queueBroadCastData.getQueueBroadcastId() != null) {
            data.setQueueBroadcastId(queueBroadCastData.getQueueBroadcastId());
        }

        data.setClinicId(Preferences.getData("selected_clinic_id", ""));
        // Index 0 is the "Select Physician" placeholder, so its id is sent when nothing else is
        // chosen; with no list loaded there is no selection, and no id is sent either.
        int physicianPosition = spSelectPhysician.getSelectedItemPosition();
        data.setPhysicianId(physicianPosition < 0 ? null : physicianDataList.get(physicianPosition).getPhysicianId());
        data.setMessage(getEditText(R.id.et_msg));
        data.setStartDate(etFromDate.getText().toString());
        data.setEndEnd(etToDate.getText().toString());
        // timeFrequency and allTime come from the radio listener; for example, Morning gives
        // MORNING's code and allTime false.
        data.setTimeFrequency(timeFrequency);
        data.setAllTime(allTime);
        // The spinner position indexes appointmentTypes directly; for example, position 1 sends
        // REMOTE's value.
        data.setAppointmentType(appointmentTypes.get(spAppointmetnType.getSelectedItemPosition()).getAppointmentType());


        // Request 4163 carries both new and updated broadcasts; in this payload, the id set above
        // is the only thing that tells them apart.
        executeTask(4163, ApiRequestGenerator.sendQueueBroadCastMessage(data));
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        super.onPostExecute(result, requestCode, params);

        // A null result for either request code ends in a server error toast.
        if (result == null) {
            showToast(getString(R.string.server_error));
            return;
        }

        switch (requestCode) {
            case 167:
                final GetClinicPhysicianResponse getClinicPhysicianResponse = (GetClinicPhysicianResponse) result;
                // An error response or missing data leaves the spinner as it was.
                if (!getClinicPhysicianResponse.getError()) {
                    if (getClinicPhysicianResponse.getData() != null) {
                        // Clearing first means a repeated 167 response replaces the list instead
                        // of adding to it.
                        physicianDataList.clear();
                        PhysicianBasicInfo selectPhysician = new PhysicianBasicInfo();
                        selectPhysician.setName("Select Physician");
                        physicianDataList.add(selectPhysician);
                        physicianDataList.addAll(getClinicPhysicianResponse.getData().getPhysicianList());
                        doctoradapter.notifyDataSetChanged();
                        // The selection is set in layers. First comes the id saved in Preferences,
                        // then the edited broadcast's physician, then for role type 1 the
                        // logged-in user's own entry, and last, when there is a single physician,
                        // that physician.
                        setPhysician();
                        setDataToView();

                        // For role type 1 the spinner is set to the entry matching the stored user
                        // id and then disabled, so that user cannot pick another physician.
                        if (Preferences.getData("_rolType", 0) == 1) {
                            for (PhysicianBasicInfo physicianBasicInfo : physicianDataList) {
                                if (Preferences.getData("user_id", "").equals(physicianBasicInfo.getPhysicianId())) {
                                    spSelectPhysician.setSelection(physicianDataList.indexOf(physicianBasicInfo));
                                    spSelectPhysician.setEnabled(false);
                                }
                            }
                        }

                        // A size of 2 means the placeholder plus exactly one physician, who is
                        // then selected; any other size shows the response message as a toast
                        // instead.
                        if (physicianDataList.size() == 2)
                            spSelectPhysician.setSelection(1);
                        else {
                            showToast(getClinicPhysicianResponse.getMessage());
                        }

                    }
                }
                break;


            case 4163:
                BaseApiResponse baseApiResponse = (BaseApiResponse) result;
                // On success the OK result makes the list screen reload; on an error response the
                // screen stays open.
                if (!baseApiResponse.getError()) {
                    showToast(baseApiResponse.getMessage());
                    setResult(RESULT_OK);
                    finish();
                }

                break;

        }
    }
}
