/*
 * Collects filter criteria for a patient list and hands them back to the calling screen as a
 * serialized PatientsFilterRequest in the activity result. The criteria are the patient name, a
 * from/to date range, a category, diagnoses picked in an embedded SNOMED search fragment, and a
 * physician. The physician spinner is filled in onPostCreate, from a cached clinic response when
 * one exists and otherwise through request 167; both routes end in onPostExecute. That handler
 * rebuilds the list with a placeholder at index 0. applyFilters then reads every view, treats the
 * placeholder as no physician, and finishes.
 */
package com.common.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.common.R;
import com.common.enums.FieldType;
import com.common.fragments.prescription.SnomedSearchFragment;
import com.common.utils.CommonApiRequestGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.models.clinics.GetClinicPhysicianResponse;
import galbeza.framework.models.clinics.PhysicianBasicInfo;
import galbeza.framework.models.my_patient.PatientsFilterRequest;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;

public class FilterPatientsActivity extends BaseActivity {

    private EditText etPatientName, etFromDate, etToDate, etCategory;
    /**
     * Backed directly by physicianDataList, so changes to that list appear in the spinner once
     * notifyDataSetChanged is called.
     */
    private ArrayAdapter<PhysicianBasicInfo> doctoradapter;
    private Spinner spSelectPhysician;
    private SnomedSearchFragment searchFragment;

    /**
     * Starts empty and is replaced when the caller passes a filter under KEY_SERIALIZABLE_OBJECT;
     * applyFilters overwrites only the fields it sets, so any other fields of an incoming filter
     * are returned unchanged.
     */
    PatientsFilterRequest patientsFilter = new PatientsFilterRequest();
    /**
     * Passed to SnomedSearchFragment.getInstance when the diagnosis fragment is created in
     * onCreate.
     */
    public String patientId;
    /**
     * Spinner positions map one-to-one onto this list, so a selected position is used directly as
     * an index here.
     */
    private List<PhysicianBasicInfo> physicianDataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_my_patients);
        initToolBar("Filter My Patient ");

        etPatientName = findViewById(R.id.et_patient_name);
        etFromDate = findViewById(R.id.et_from_date);
        etToDate = findViewById(R.id.et_to_date);
        etCategory = findViewById(R.id.et_category);
        spSelectPhysician = findViewById(R.id.sp_physician);
        // The adapter must exist before any physician response is applied; the list is only filled
        // later, from onPostCreate.
        setPhysicianAdapter();
        setOnClickListener(R.id.iv_from_date, R.id.iv_to_date, R.id.btn_apply, R.id.btn_cancel);
        addSnomedFragment(FieldType.DIAGNOSIS);

    }


    @Override
    protected void loadBundle(Bundle bundle) {
        super.loadBundle(bundle);
        patientsFilter = (PatientsFilterRequest) bundle.getSerializable("KEY_SERIALIZABLE_OBJECT");
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the spinner and its adapter are ready even when the cached path
        // calls onPostExecute immediately.
        getPhysiciansByClinic();
    }

    public void getPhysiciansByClinic(){
        // The cache is keyed by the selected clinic id; a hit is sent through onPostExecute with
        // the same request code, so cached and fetched data share one handling path.
        GetClinicPhysicianResponse response = GetClinicPhysicianResponse.getSavedData(Preferences.getData("selected_clinic_id", ""));
        if (response != null) {
            onPostExecute(response, 167);
        } else {
            executeTask(167, CommonApiRequestGenerator.getPhysicianList());
        }
    }

    public void setPhysicianAdapter() {
        doctoradapter = new ArrayAdapter<PhysicianBasicInfo>(this,
                android.R.layout.simple_list_item_1, physicianDataList);
        doctoradapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSelectPhysician.setAdapter(doctoradapter);
    }
    @Override
    public void onPostExecute(Object object, int requestCode, Object... params) {
        super.onPostExecute(object, requestCode, params);
        // A null result ends handling for every request code, not only 167.
        if (object == null) {
            showToast(getString(R.string.server_error));
            return;
        } else if (requestCode == 167) {
            GetClinicPhysicianResponse response = (GetClinicPhysicianResponse) object;
            if (response.getError() || response.getData() == null) {
                showToast(response.getMessage());
                return;
            }

            // Clearing first keeps a repeated response from doubling the entries.
            physicianDataList.clear();
            // The placeholder carries only a name and shifts each server physician up by one
            // position; for example, the second physician from the server sits at index 2.
            PhysicianBasicInfo info = new PhysicianBasicInfo();
            info.setName("Select Physician");
            physicianDataList.add(info);
            physicianDataList.addAll( response.getData().getPhysicianList());
            doctoradapter.notifyDataSetChanged();
        // Role type 1: preselect the logged-in physician and lock the spinner
        if (Preferences.getData("_rolType", 0) == 1) {
            // indexOf finds the matching entry, including the placeholder offset, so setSelection
            // lands on that physician's own row.
            for (PhysicianBasicInfo physician : physicianDataList)
                if (Preferences.getData("user_id", "").equals(physician.getPhysicianId())) {
                    spSelectPhysician.setSelection(physicianDataList.indexOf(physician));
                    spSelectPhysician.setEnabled(false);
                }
        }
    }
    }

    /**
     * The dialog opens on today and blocks future days; the picked day is written into the from
     * field as dd-MM-yyyy.
     */
    public void selectFromDate() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, as Calendar.set expects, so it is passed
                        // unchanged; the formatter then prints the usual one-based month number.
                        c.set(year, monthOfYear, dayOfMonth);
                        etFromDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Same as selectFromDate, but it writes to the to-date field; the two dates are not compared
     * with each other here.
     */
    public void selectToDate() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        c.set(year, monthOfYear, dayOfMonth);
                        etToDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_from_date) {
            selectFromDate();
        } else if (id == R.id.iv_to_date) {
            selectToDate();
        } else if (id == R.id.btn_apply) {
            applyFilters();
        } else if (id == R.id.btn_cancel) {
            finish();
        }
    }

    public void applyFilters() {
        // The dates are sent exactly as displayed and are empty strings when no date was picked;
        // only the category is trimmed.
        String patientName = etPatientName.getText().toString();
        String toDate = etToDate.getText().toString();
        String fromDate = etFromDate.getText().toString();
        String category = etCategory.getText().toString().trim();

        patientsFilter.setPatientName(patientName);
        patientsFilter.setFromDate(fromDate);
        patientsFilter.setToDate(toDate);
        patientsFilter.setDiagnosisList(searchFragment.getSelected());
        // Position 0 is the placeholder and -1 means nothing is selected; both send a null
        // physician id.
        if(spSelectPhysician.getSelectedItemPosition()<=0){
            patientsFilter.setPhysicianId(null);
        }else
            patientsFilter.setPhysicianId(physicianDataList.get(spSelectPhysician.getSelectedItemPosition()).physicianId);
        patientsFilter.setCategory(category);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", patientsFilter);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        // The filter returns under the same key loadBundle reads, so a caller can pass the result
        // back in next time. Cancel finishes without setting a result.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void addSnomedFragment(FieldType fieldType) {
        searchFragment =SnomedSearchFragment.getInstance(fieldType,patientId);
        // commit() schedules the add, so the fragment is not attached yet when this method
        // returns.
        getSupportFragmentManager().beginTransaction().add(R.id.lay_search_diagnosis, searchFragment).commit();
    }
}
