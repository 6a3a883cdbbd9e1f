/*
 * Edits the fields of one patient object and saves it. A patient without an id first goes to
 * profile matching (task 4192). Matches are shown in a picker, a picked match must pass the digit
 * check before it is used, and choosing none creates the patient through the update call (4193). A
 * patient with an id is updated directly. onPatientSaved then routes the saved patient by the
 * launch extras, and on one route task 168 adds it to a queue. The static screen classes are null
 * until assigned, so they must be set before the routes that use them run.
 */
package com.common.activities.queue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.R;
import com.common.fragments.dialog.AddressDialog;
import com.common.fragments.dialog.VerifyPhoneNumberDigitDialog;
import com.common.models.find_patient.MatchProfileResponse;
import com.common.models.queue.CreatePatientApi;
import com.common.utils.CommonApiRequestGenerator;

import java.util.Date;
import java.util.List;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.activity.ConfirmAppointmentActivity;
import galbeza.framework.enums.Gender;
import galbeza.framework.fragments.DependentPatientListDialog;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.address.Address;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.clinics.PhysicianBasicInfo;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.queue.QueueData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;

/**
 * Creates or updates a patient (a visitor when "is_mr"). A new patient is first matched against
 * existing profiles; a matched one is taken once the hidden digits of its number are confirmed.
 * After saving: "is_update" returns RESULT_OK; "appointment_data" books that slot; a virtual queue
 * entry ("key_physician_data", "appointment_id") is added to the queue and home opens; otherwise
 * the app's physician picker opens to add the patient to the queue.
 */
public class UpdatePatientActivity extends BaseActivity implements DependentPatientListDialog.OnPatientSelectListener,
        VerifyPhoneNumberDigitDialog.OnPatientVerify, AddressDialog.OnAddressSelectListener {
    /**
     * The screen opened, with the back stack cleared, once the patient has been added to a queue.
     */
    public static Class<? extends Activity> HOME_CLASS;
    public static Class<? extends Activity> RECEPTIONIST_APPOINTMENT_CLASS;
    /**
     * The screen opened to pick a physician when no other route applies.
     */
    public static Class<? extends Activity> SELECT_PHYSICIAN_CLASS;

    /**
     * Comes from the extra, or is a new object holding only the phone_number extra. save writes
     * the form into it, and onPatientSaved replaces it with the saved copy.
     */
    private PatientData patientData;
    private Address address;
    private AppointmentData appointmentData;
    private PhysicianBasicInfo physician;
    /**
     * isMR shows the company and designation fields. isUpdate makes a save return to the caller
     * instead of moving on.
     */
    private boolean isUpdate, isMR;

    public static void startActivity(Activity activity, PatientData patientData, boolean isUpdate) {
        activity.startActivity(intentFor(activity, patientData, isUpdate));
    }

    /**
     * From a queue row; the queue reloads on RESULT_OK (request 1001).
     */
    public static void startActivity(Fragment fragment, PatientData patientData, boolean isUpdate, PhysicianBasicInfo physician,
                                     AppointmentData appointmentData, boolean isMR) {
        // Request 1001 makes the result come back to this fragment.
        fragment.startActivityForResult(intentFor(fragment.getActivity(), patientData, isUpdate).putExtra("is_mr", isMR), 1001);
    }

    private static Intent intentFor(Context context, PatientData patientData, boolean isUpdate) {
        return new Intent(context, UpdatePatientActivity.class).putExtra("patientData", patientData).putExtra("is_update", isUpdate);
    }

    @Override
    protected void loadBundle(Bundle bundle) {
        patientData = (PatientData) bundle.getSerializable("patientData");
        appointmentData = (AppointmentData) bundle.getSerializable("appointment_data");
        physician = (PhysicianBasicInfo) bundle.getSerializable("key_physician_data");
        isUpdate = bundle.getBoolean("is_update");
        isMR = bundle.getBoolean("is_mr");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_patient);
        // The title is chosen before patientData gets its default, because after that it is never
        // null.
        initToolBar(patientData == null ? R.string.update_patient_add_title : R.string.update_patient_title);
        if (patientData == null) {
            patientData = new PatientData();
            patientData.phoneNumber = getIntent().getStringExtra("phone_number");
        }
        address = patientData.getAddress();
        setText(patientData.getFirstName(), R.id.et_first_name);
        setText(patientData.getLastName(), R.id.et_last_name);
        setText(patientData.getPhoneNumber(), R.id.et_phone_number);
        // The age is shown as whole years; e.g. 34.5 shows 34.
        if (patientData.getAgeInYear() != null) setText(String.valueOf(patientData.getAgeInYear().intValue()), R.id.et_age);
        setText(patientData.emailId, R.id.et_email);
        setText(patientData.getCompanyName(), R.id.et_company);
        setText(patientData.getDesignation(), R.id.et_designation);
        // Company and designation are still read on save even when hidden.
        if (!isMR) hideVisibility(R.id.et_company, R.id.et_designation);
        // Gender is compared without case, so "male" or "MALE" checks the male button. Any other
        // value leaves both buttons unchecked, and save is blocked until one is chosen.
        setRadioButton(R.id.rb_male, Gender.MALE.name().equalsIgnoreCase(patientData.gender));
        setRadioButton(R.id.rb_female, Gender.FEMALE.name().equalsIgnoreCase(patientData.gender));
        showAddress();
        setOnClickListener(R.id.tv_address, R.id.btn_save);
    }

    private void showAddress() {
        ((TextView) findViewById(R.id.tv_address)).setText(address == null ? getString(R.string.update_patient_add_address) : address.getFullAddress());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_address) {
            AddressDialog.getInstance(address, this).showDialog(getSupportFragmentManager());
        } else if (v.getId() == R.id.btn_save) {
            save();
        }
    }

    @Override
    public void onAddressSelect(Address address) {
        this.address = address;
        showAddress();
    }

    private void save() {
        initialiseValidation();
        setEmptyValidation(R.id.et_first_name, getString(R.string.update_patient_first_name));
        setPhoneNumberValidation(R.id.et_phone_number, getString(R.string.update_patient_phone));
        if (!isValidate()) return;
        boolean male = ((RadioButton) findViewById(R.id.rb_male)).isChecked();
        // With neither radio button checked, the save stops with a toast.
        if (!male && !((RadioButton) findViewById(R.id.rb_female)).isChecked()) {
            showToast(R.string.select_gender);
            return;
        }
        String firstName = getEditText(R.id.et_first_name), lastName = getEditText(R.id.et_last_name);
        patientData.setFirstName(firstName);
        patientData.setLastName(lastName);
        // E.g. first name X with an empty last name gives the name X, with no trailing space.
        patientData.setName((firstName + " " + lastName).trim());
        patientData.phoneNumber = getEditText(R.id.et_phone_number);
        patientData.gender = male ? Gender.MALE.name() : Gender.FEMALE.name();
        String age = getEditText(R.id.et_age);
        // A blank age is stored as null, not 0.
        patientData.setAgeInYear(TextUtils.isEmpty(age) ? null : Float.valueOf(age));
        patientData.emailId = getEditText(R.id.et_email);
        patientData.setCompanyName(getEditText(R.id.et_company));
        patientData.setDesignation(getEditText(R.id.et_designation));
        patientData.setAddress(address);
        // No patient id means a new patient, which is matched against existing profiles before
        // anything is created.
        if (TextUtils.isEmpty(patientData.getPatientId())) {
            executeTask(4192, CommonApiRequestGenerator.getMatchedProfile(patientData));
        } else {
            executeTask(4193, CommonApiRequestGenerator.updatePatient(patientData));
        }
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        super.onPostExecute(result, requestCode, params);
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        BaseApiResponse response = (BaseApiResponse) result;
        if (response.getError()) {
            showToast(response.getMessage());
            return;
        }
        switch (requestCode) {
            case 4192: {
                MatchProfileResponse matchResponse = (MatchProfileResponse) result;
                // A null data block counts as no matches, so the patient is created at once.
                List<PatientData> matched = matchResponse.getData() == null ? null : matchResponse.getData().getMatchedPatients();
                if (CollectionUtils.isNotEmpty(matched)) {
                    DependentPatientListDialog.getInstance(matched, true, this).showDialog(getSupportFragmentManager());
                } else {
                    addNewDependent();
                }
                break;
            }
            case 4193: {
                PatientData saved = ((CreatePatientApi) result).getData();
                showToast(response.getMessage());
                // If the reply carries no patient, the edited local object is used instead.
                onPatientSaved(saved != null ? saved : patientData);
                break;
            }
            // 168 is the queue add started by onPatientSaved. On success the app goes home with
            // the back stack cleared.
            case 168:
                showToast(R.string.update_patient_added_to_queue);
                clearBackStackAndStartNextActivity(HOME_CLASS);
                break;
        }
    }

    /**
     * A matched profile was picked: it is taken only after its hidden digits are confirmed.
     */
    @Override
    public void onPatientSelected(PatientData patientData) {
        // The picked profile is not used yet; onVerified continues only after the dialog confirms
        // the digits.
        VerifyPhoneNumberDigitDialog.getInstance(patientData, this).showDialog(getSupportFragmentManager());
    }

    @Override
    public void onVerified(PatientData patientData) {
        onPatientSaved(patientData);
    }

    /**
     * None of the matched profiles is this patient: the new one is created.
     */
    @Override
    public void addNewDependent() {
        // Creates the patient through the update call (4193), so its reply follows the same save
        // route.
        executeTask(4193, CommonApiRequestGenerator.updatePatient(patientData));
    }

    private void onPatientSaved(PatientData saved) {
        patientData = saved;
        // The routes are checked in order: is_update, then an appointment, then a physician, then
        // the picker. Only the first that applies runs.
        if (isUpdate) {
            setResult(RESULT_OK, new Intent().putExtra("patientData", saved));
            finish();
        } else if (appointmentData != null) {
            appointmentData.setPatientData(saved);
            appointmentData.setPatientId(saved.getPatientId());
            ConfirmAppointmentActivity.startActivity(this, appointmentData, 1011);
        } else if (physician != null) {
            QueueData queueData = new QueueData();
            queueData.setClinicId(Preferences.getData("selected_clinic_id", ""));
            queueData.setPatientId(saved.getPatientId());
            queueData.setPhysicianId(physician.getPhysicianId());
            // appointment_id and is_otp_verified come straight from this screen's launch intent;
            // missing extras give null and false.
            queueData.setAppointmentId(getIntent().getStringExtra("appointment_id"));
            // The queue time is the current moment, as day-month-year with 24-hour time.
            queueData.setAppointmentTime(RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy HH:mm:ss"));
            queueData.setVerified(getIntent().getBooleanExtra("is_otp_verified", false));
            queueData.setFileCode(saved.getFileCode());
            executeTask(168, CommonApiRequestGenerator.addPatientToQueue(queueData));
        } else {
            startActivity(new Intent(this, SELECT_PHYSICIAN_CLASS).putExtra("patientData", saved)
                    .putExtra("is_otp_verified", getIntent().getBooleanExtra("is_otp_verified", false))
                    .putExtra("patient_file_number", saved.getFileCode()));
            // Because of this RESULT_OK, the search screen that started this one also closes,
            // leaving the physician picker on top.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a screen started here, such as the confirm screen on 1011, is passed
        // back, and this screen closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
