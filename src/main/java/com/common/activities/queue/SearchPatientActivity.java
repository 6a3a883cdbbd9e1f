/*
 * Looks up a patient by phone number (task 4190), or by file number (4191) when only that is
 * given. The found patient and any dependents are then shown in a picker. The picker calls back
 * onPatientSelected for a listed person or addNewDependent for a new one, and each path opens the
 * next screen for a result. The last searched number is kept in a field so those screens receive
 * it. Every RESULT_OK that comes back is passed on unchanged to this screen's caller.
 */
package com.common.activities.queue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.common.R;
import com.common.models.queue.FindByNumber;
import com.common.utils.CommonApiRequestGenerator;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.activity.ConfirmAppointmentActivity;
import galbeza.framework.fragments.DependentPatientListDialog;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.patient.FindPatientResponse;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.patient.depepndent.DependentsData;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.Util;

/**
 * Finds a patient by phone number (or clinic file number) and picks one of the family. With an
 * "appointment_data" extra the pick is booked in that slot; otherwise it goes on to the PIN check
 * (when the clinic asks for one) and the patient's details. Any RESULT_OK further on closes this
 * screen with RESULT_OK.
 */
public class SearchPatientActivity extends BaseActivity implements DependentPatientListDialog.OnPatientSelectListener {
    private AppointmentData appointmentData;
    /**
     * Overwritten by every search, including a file-number search, so that path passes an empty
     * number onward.
     */
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_patient);
        initToolBar(R.string.search_patient_title);
        setOnClickListener(R.id.btn_search);
    }

    @Override
    protected void loadBundle(Bundle bundle) {
        appointmentData = (AppointmentData) bundle.getSerializable("appointment_data");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_search) return;
        // The validated number decides the branch. If it is empty and a file number is given, the
        // search goes by file. Otherwise it must be exactly 10 characters long, even when a file
        // number is also given.
        phoneNumber = Util.phoneNumberValidation(getEditText(R.id.et_phone_number));
        String fileNumber = getEditText(R.id.et_file_number);
        if (phoneNumber.isEmpty() && !TextUtils.isEmpty(fileNumber)) {
            executeTask(4191, CommonApiRequestGenerator.findPatientByClinicFilecode(fileNumber));
        } else if (phoneNumber.length() != 10) {
            setError(R.id.et_phone_number, R.string.error_invalid_mobile);
        } else {
            executeTask(4190, CommonApiRequestGenerator.findPatientByPhoneNumberRequest(phoneNumber));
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
        // The reply type follows the request: 4190 returns FindByNumber and 4191 returns
        // FindPatientResponse, and each carries one PatientData.
        PatientData patient = requestCode == 4190 ? ((FindByNumber) result).getData() : ((FindPatientResponse) result).getData();
        if (patient == null) {
            showToast(R.string.search_patient_not_found);
            // Only a phone search moves on to registering a new patient when nothing is found; a
            // file-number search just shows the toast.
            if (requestCode == 4190) addNewDependent();
            return;
        }
        List<PatientData> family = new ArrayList<>();
        family.add(patient);
        if (patient.getAssociatedDependents() != null) {
            for (DependentsData dependent : patient.getAssociatedDependents()) {
                // The searched patient always comes first. Dependent entries with no patient are
                // skipped.
                if (dependent.getDependent() != null) family.add(dependent.getDependent());
            }
        }
        DependentPatientListDialog.getInstance(family, false, this).showDialog(getSupportFragmentManager());
    }

    @Override
    public void onPatientSelected(PatientData patientData) {
        if (appointmentData != null) {
            appointmentData.setPatientData(patientData);
            appointmentData.setPatientId(patientData.getPatientId());
            ConfirmAppointmentActivity.startActivity(this, appointmentData, 1011);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("patientData", patientData);
        bundle.putString("patientNumber", phoneNumber);
        // This stored flag is false when unset and decides whether the PIN check comes before the
        // details screen. Both screens use request 21.
        boolean askPin = Preferences.getData("patientOtpVerification", false);
        startNextActivityForResult(bundle, askPin ? EnterPinActivity.class : UpdatePatientActivity.class, 21);
    }

    /**
     * A new patient (or dependent) for the searched number.
     */
    @Override
    public void addNewDependent() {
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", phoneNumber);
        // Passing appointment_data on lets the new patient be booked into the same slot once
        // saved.
        bundle.putSerializable("appointment_data", appointmentData);
        startNextActivityForResult(bundle, UpdatePatientActivity.class, 21);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, so RESULT_OK from the confirm screen (1011) or from request 21
        // closes this screen with that data.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
