/*
 * Shows one editable row per vital, prefilled with values already recorded for the patient today,
 * and posts the filled-in values. onPostCreate fetches the vital list (task 150). Its result
 * triggers the fetch of today's chart entries (task 155), whose values are merged into that list,
 * and the rows are rebuilt after each step. Each row's text watcher writes the typed value and a
 * range-error flag back into its Vital. Submit posts only vitals that have a value, and only when
 * no vital is flagged.
 */
package galbeza.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import galbeza.framework.R;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.prescriptions.VitalsModelResponse;
import galbeza.framework.models.ui.Vital;
import galbeza.framework.utility.BaseApiRequestGenerator;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.RaltatroDateUtils;

public class AddVitalsActivity extends BaseActivity {

    private PatientData patientData;
    private List<Vital> vitals = new ArrayList<>();
    private VitalsModelResponse vitalsModelResponse;

    /**
     * Starts the screen for a result with request code 1007, passing the patient in the extras.
     */
    public static void startActivity(Activity activity, PatientData patientData) {
        Intent intent = new Intent(activity, AddVitalsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("patientData", patientData);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1007);
    }

    /**
     * Fragment variant; the result is delivered to the fragment.
     */
    public static void startActivity(Fragment fragment, PatientData patientData) {
        Intent intent = new Intent(fragment.getContext(), AddVitalsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("patientData", patientData);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 1007);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vitals);
        initToolBar(getString(R.string.add_vital));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The patient id from here is set on every vital and sent with the chart query.
            patientData = (PatientData) extras.getSerializable("patientData");
        }
        setOnClickListener(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Any vital flagged by its text watcher stops the submit without a message; the field
            // already shows its error.
            for (Vital vt : vitals) {
                if (vt.isError()) {
                    return;
                }
            }
            addVitals();
        }
    }

    private void addVitals() {
        HttpParamObject httpParamObject = new HttpParamObject();
        // Today's date is formatted dd-MM-yyyy, the same format fetchVitalsChart uses for its
        // query.
        httpParamObject.setUrl("https://api.clinic.example/api/chartEntries/addAll?date=" + RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy"));
        httpParamObject.setPostMethod();
        httpParamObject.setClassType(BaseApiResponse.class);
        httpParamObject.setJSONContentType();
        httpParamObject.setJson(JsonUtil.toJson(getSelectedVitas()));
        executeTask(345, httpParamObject);
    }

    /**
     * Keeps only vitals with non-empty text. Example: five rows with two filled in send two
     * entries; untouched rows are not posted.
     */
    private List<Vital> getSelectedVitas() {
        List<Vital> vitals = new ArrayList<>();
        for (Vital vt : this.vitals) {
            if (!TextUtils.isEmpty(vt.getValue())) {
                vitals.add(vt);
            }
        }
        return vitals;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchVitals();
    }

    private void fetchVitals() {
        executeTask(150, BaseApiRequestGenerator.getMyVitals());
    }

    private void fetchVitalsChart() {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.clinic.example/api/chartEntries/getByPatientIdAndEntryDate");
        httpParamObject.addParameter("entryDate", RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy"));
        httpParamObject.addParameter("patientId", patientData.getPatientId());
        httpParamObject.setClassType(VitalsModelResponse.class);
        executeTask(155, httpParamObject);
    }

    @Override
    public void onPostExecute(Object result, int task, Object... params) {
        super.onPostExecute(result, task, params);
        if (result == null) {
            showToast(getString(R.string.server_error));
            return;
        }
        switch (task) {
            case 150:
                // When the vital list is empty the existing rows are kept, but the chart fetch
                // still runs, always after the list is handled.
                vitalsModelResponse = (VitalsModelResponse) result;
                List<Vital> vitalList = vitalsModelResponse.getData();
                if (CollectionUtils.isNotEmpty(vitalList)) {
                    this.vitals.clear();
                    this.vitals.addAll(vitalList);
                    refreshVitalsView();
                }
                fetchVitalsChart();
                break;
            case 155:
                VitalsModelResponse modelResponse = (VitalsModelResponse) result;
                List<Vital> vitals = modelResponse.getData();
                // Fill in today's recorded values for the matching vitals
                if (CollectionUtils.isNotEmpty(vitals)) {
                    // For each vital, the first chart entry with the same id supplies its value;
                    // vitals with no matching entry keep their current value.
                    for (Vital first : this.vitals) {
                        for (Vital second : vitals) {
                            if (second.getVitalId().equals(first.getVitalId())) {
                                first.setValue(second.getValue());
                                break;
                            }
                        }
                    }
                }
                refreshVitalsView();
                break;
            case 345:
                BaseApiResponse baseApiResponse = (BaseApiResponse) result;
                showToast(baseApiResponse.getMessage());
                // The server message is shown in both cases; only a response without an error
                // closes the screen with RESULT_OK.
                if (!baseApiResponse.getError()) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Removes and rebuilds every row on each call, and sets the patient id on each vital so the
     * posted entries carry it.
     */
    private void refreshVitalsView() {
        LinearLayout parent = findViewById(R.id.lay_vitals);
        parent.removeAllViews();
        for (Vital vt : this.vitals) {
            vt.setPatientId(patientData.getPatientId());
            View view = getLayoutInflater().inflate(R.layout.row_vital, parent, false);
            TextInputLayout tv = view.findViewById(R.id.tv_vital_name);
            EditText et = view.findViewById(R.id.et_vital);
            tv.setHint(vt.getVitalName() + "(" + vt.getUnit() + ")");
            setText(vt.getValue(), R.id.et_vital, view);
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // All three values start at 0 and min and max are read only after a successful
                    // parse. Example: with a range of 36 to 42, typing 50 flags an error; empty or
                    // non-numeric text leaves all three at 0, so the error is cleared.
                    double enteredVal = 0;
                    double minValue = 0;
                    double maxValue = 0;
                    try {
                        enteredVal = Double.parseDouble(charSequence.toString());
                        minValue = vt.getMinValue();
                        maxValue = vt.getMaxValue();
                    } catch (NumberFormatException nfe) {
                        System.out.println("Could not parse " + nfe);
                    }

                    if (enteredVal < minValue || enteredVal > maxValue) {
                        et.setError("Please enter the value between " + minValue + " to " + maxValue);
                        vt.setError(true);
                    } else {
                        et.setError(null);
                        vt.setError(false);
                    }
                    // The text is stored even when out of range; the error flag, not the value, is
                    // what blocks submit.
                    vt.setValue(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            parent.addView(view);
        }
    }
}
