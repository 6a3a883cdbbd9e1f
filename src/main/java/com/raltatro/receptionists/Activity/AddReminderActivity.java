/*
 * Screen for creating or updating a reminder with a chosen type, date and description. A caller
 * starts it through one of the two startActivity helpers, which put an AppReminder in the bundle
 * under KEY_SERIALIZABLE_OBJECT. loadBundle reads it back, and onCreate fills the type spinner,
 * date and description from it. The date picker writes into the reminder as soon as a day is
 * picked, while type and description are copied in by submit, which posts the reminder under
 * request code 100. onPostExecute shows the server message and closes with RESULT_OK on success.
 */
package com.raltatro.receptionists.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.raltatro.receptionists.R;
import com.raltatro.receptionists.enums.ReminderType;
import com.raltatro.receptionists.models.AppReminder;
import com.raltatro.receptionists.utils.ApiRequestGenerator;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;

public class AddReminderActivity extends AppBaseActivity {
    /**
     * The reminder being edited; every field the screen shows or submits is read from or written
     * back to this object.
     */
    private AppReminder appReminder;
    private List<ReminderType> reminderTypes;
    private Spinner spinnerReminderType;

    /**
     * The list keeps enum declaration order and backs the spinner, so a spinner position is also
     * an index into this list.
     */
    public AddReminderActivity() {
        this.reminderTypes = Arrays.asList(ReminderType.values());
    }

    @Override
    protected String getScreenName() {
       return  "AddReminderActivity";
    }

    /**
     * Opens the screen for an existing reminder and expects a result under request code 100; the
     * caller gets RESULT_OK after a successful save.
     */
    public static void startActivity(Activity activity, AppReminder appReminder) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", appReminder);
        Intent intent = new Intent(activity, AddReminderActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Builds a new reminder for the given patient and physician, using the clinic stored under
     * selected_clinic_id, the medication follow-up type and today's date. It starts the screen
     * without asking for a result, so any Context, not only an Activity, can call it.
     */
    public static void startActivity(Context context, String patientId, String physicianId) {
        AppReminder appReminder = new AppReminder();
        appReminder.setPatientId(patientId);
        appReminder.setPhysicianId(physicianId);
        appReminder.setClinicId(Preferences.getData("selected_clinic_id", null));
        appReminder.setReminderType(ReminderType.MEDICATION_FOLLOWUP.getCode());
        appReminder.setReminderDate(RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", appReminder);
        Intent intent = new Intent(context, AddReminderActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);
        // Without a reminder from the bundle an empty one is made so the later calls do not work
        // on null; it has no id, so the Add title follows.
        if (appReminder == null){
            appReminder = new AppReminder();
        }
        // A reminder id marks one already saved on the server, which is shown as an update.
        if (appReminder.getAppReminderId() == null) {
            initToolBar("Add Reminder");
        } else {
            initToolBar("Update Reminder");
        }
        spinnerReminderType = findViewById(R.id.spinner_reminder_type);
        setOnClickListener(R.id.et_reminder_date, R.id.btn_save);
        if (appReminder != null) {
            setAppDataSpinner(appReminder.getReminderType());
            setText(appReminder.getReminderDate(), R.id.et_reminder_date);
            setText(appReminder.getReminderDescription(), R.id.et_reminder_description);
        }
    }

    @Override
    protected void loadBundle(Bundle bundle) {
        super.loadBundle(bundle);
        appReminder = (AppReminder) bundle.getSerializable("KEY_SERIALIZABLE_OBJECT");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.et_reminder_date:
                getReminderDate();
                break;
            case R.id.btn_save:
                submit();
                break;
        }
    }

    private void submit() {
        // The selected spinner position maps back to the ReminderType at that index. The date is
        // not read here because getReminderDate already stored it in appReminder.
        ReminderType reminderType = reminderTypes.get(spinnerReminderType.getSelectedItemPosition());
        appReminder.setReminderTitle(reminderType.getTitle());
        appReminder.setReminderType(reminderType.getCode());
        appReminder.setReminderDescription(getEditText(R.id.et_reminder_description));
        executeTask(100, ApiRequestGenerator.postAppReminder(appReminder));
    }

    @Override
    public void onPostExecute(Object result, int apiCode, Object... params) {
        super.onPostExecute(result, apiCode, params);
        // A null result is reported as a server error for any request code.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        if (apiCode == 100) {
            BaseApiResponse response = (BaseApiResponse) result;
            // The server message is shown whether or not it reports an error; only success closes
            // the screen.
            showToast(response.getMessage());
            if (!response.getError()) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void getReminderDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The lambda's own year, month and day parameters overwrite the captured calendar, which
        // keeps today's time of day; the month is zero-based as in Calendar.MONTH.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, y, m, day1) -> {
            calendar.set(y, m, day1);
            setText(RaltatroDateUtils.formatDate(calendar.getTime(), "dd-MM-yyyy"), R.id.et_reminder_date);
            // The formatted text is read back from the field and stored in the reminder, so
            // appReminder holds the date as dd-MM-yyyy text.
            appReminder.setReminderDate(getEditText(R.id.et_reminder_date));
        }, year, month, day);
        // The minimum is the current moment, so earlier days cannot be picked while today stays
        // available.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.show();
    }

    private void setAppDataSpinner(Integer selectedReminderType) {
        ReminderType defaultReminderType;
        // With no type on the reminder, the medication follow-up code is used for the
        // preselection.
        if (selectedReminderType == null) {
            defaultReminderType = ReminderType.MEDICATION_FOLLOWUP;
            selectedReminderType = defaultReminderType.getCode();
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.clinic_charges_spinner_text, reminderTypes);
        arrayAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        spinnerReminderType.setAdapter(arrayAdapter);
        // The first type whose code equals the requested one is selected; if none match, no
        // selection is made and the spinner keeps its initial position.
        for (ReminderType iterateReminderType : reminderTypes) {
            if (selectedReminderType.equals(iterateReminderType.getCode())) {
                spinnerReminderType.setSelection(reminderTypes.indexOf(iterateReminderType));
                break;
            }
        }
    }
}
