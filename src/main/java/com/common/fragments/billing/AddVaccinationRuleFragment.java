/*
 * Builds or edits a clinic charge rule that applies a charge to a pain type and vaccine pair,
 * optionally limited to one physician. getInstance seeds the fragment with an existing rule and
 * pulls out its pain-type and vaccine conditions. initViews wires three spinners whose selection
 * listeners write straight into those condition objects and into the rule. Physician and vaccine
 * lists load asynchronously and arrive in onPostExecute under request codes 167 and 179, which
 * refill the adapters and restore the saved selection. Submit posts the rule under code 180 and
 * closes the screen on success.
 */
package com.common.fragments.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.common.R;
import com.common.enums.OperatorType;
import com.common.enums.PainType;
import com.common.enums.ParameterType;
import com.common.models.billing.ClinicChargesRuleData;
import com.common.models.billing.ClinicConditionData;
import com.common.models.billing.VaccineData;
import com.common.models.billing.VaccineDataResponse;
import com.common.models.billing.VisitPurposeData;
import com.common.utils.CommonApiRequestGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galbeza.framework.fragments.BaseFragment;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.clinics.GetClinicPhysicianResponse;
import galbeza.framework.models.clinics.PhysicianBasicInfo;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.NumberUtils;
import galbeza.framework.utility.Preferences;

public class AddVaccinationRuleFragment extends BaseFragment {

    private Spinner spSelectDoctor;
    private Spinner spSelectPainType;
    private Spinner spselectVaccinename;
    private ArrayAdapter<PhysicianBasicInfo> doctoradapter;
    private List<PainType> painTypeList = new ArrayList<>();
    private List<VaccineData> vaccineDataList = new ArrayList<>();
    private ArrayAdapter<VaccineData> vaccineDataArrayAdapter;
    /**
     * Shared rule object: the spinner listeners and submitVaccinationRule all write into it, and
     * it is the object sent to the server.
     */
    private ClinicChargesRuleData clinicChargesRuleData = new ClinicChargesRuleData();
    private VisitPurposeData visitPurposeData;
    private List<PhysicianBasicInfo> physicianList = new ArrayList<>();
    /**
     * The two conditions the rule is saved with; the listeners update their parameter values as
     * the user picks items, so the values follow the current spinner choices.
     */
    private ClinicConditionData conditionDataPainType = new ClinicConditionData();
    private ClinicConditionData conditionDataVaccine = new ClinicConditionData();
    private EditText etvCharge;

    /**
     * Fields are set directly on the new fragment rather than through arguments. When a rule is
     * given, its conditions are matched by parameter type; if two share a type the later one wins,
     * and a missing type keeps the fresh empty condition. With no rule, a new empty
     * ClinicChargesRuleData is used.
     */
    public static AddVaccinationRuleFragment getInstance(VisitPurposeData visitPurposeData, ClinicChargesRuleData clinicChargesRuleData) {
        AddVaccinationRuleFragment vaccinationRuleFragment = new AddVaccinationRuleFragment();
        vaccinationRuleFragment.visitPurposeData = visitPurposeData;
        if (clinicChargesRuleData != null) {
            vaccinationRuleFragment.clinicChargesRuleData = clinicChargesRuleData;
            if (CollectionUtils.isNotEmpty(clinicChargesRuleData.getConditions())) {
                for (ClinicConditionData conditionData : clinicChargesRuleData.getConditions()) {
                    if (ParameterType.VACCINE_ID.getType().equals(conditionData.getParameterType())) {
                        vaccinationRuleFragment.conditionDataVaccine = conditionData;
                    }
                    if (ParameterType.PAIN_TYPE.getType().equals(conditionData.getParameterType())) {
                        vaccinationRuleFragment.conditionDataPainType = conditionData;
                    }
                }
            }
        }
        return vaccinationRuleFragment;
    }

    @Override
    public void initViews() {


        spSelectDoctor = findView(R.id.sp_slect_doctor);
        spSelectPainType = findView(R.id.sp_select_ptype);
        spselectVaccinename = findView(R.id.sp_select_vaccinename);

        painTypeList.addAll(Arrays.asList(PainType.values()));
        etvCharge = findView(R.id.et_vcharge);
        etvCharge.setText(NumberUtils.convertFloatToString(clinicChargesRuleData.getCharges()));

        // Type and operator are set on every start, so both fresh conditions and ones taken from
        // an existing rule are saved as equality tests.
        conditionDataPainType.setParameterType(ParameterType.PAIN_TYPE.getType());
        conditionDataPainType.setOperatorType(OperatorType.EQUAL.getCode());
        conditionDataVaccine.setParameterType(ParameterType.VACCINE_ID.getType());
        conditionDataVaccine.setOperatorType(OperatorType.EQUAL.getCode());
        // Spinner setup must run before the fetches: fetchVaccineData can call onPostExecute at
        // once with saved data, which needs vaccineDataArrayAdapter to exist, and the physician
        // reply likewise notifies doctoradapter.
        setVaccineSpinner();
        setPainTypeSpinner();
        setPhysicianSpinner();
        fetchClinicDoctors();
        fetchVaccineData();
        setOnClickListener(new int[]{R.id.btn_vcacel, R.id.btn_vsubmit});

        // A rule with an id already exists on the server, so the same submit call acts as an
        // update.
        if (this.clinicChargesRuleData.getClinicsChargesRuleId() != null) {
            setText("Update", R.id.btn_vsubmit);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_vcacel) {
            getActivity().finish();
        } else if (id == R.id.btn_vsubmit) {
            submitVaccinationRule();
        }
    }

    /**
     * The physician id is taken from the spinner position here, so it overrides whatever the
     * selection listener stored. Without the physician list (not loaded yet, or failed) the
     * spinner has no position, and the rule keeps the physician id it has.
     */
    public void submitVaccinationRule() {
        clinicChargesRuleData.setVisitPurposeData(visitPurposeData);
        if (spSelectDoctor.getSelectedItemPosition() >= 0)
            clinicChargesRuleData.setPhysicianId(physicianList.get(spSelectDoctor.getSelectedItemPosition()).getPhysicianId());
        // The clinic id comes from stored preferences, not from anything on this screen.
        String clinicId = Preferences.getData("selected_clinic_id", "");
        clinicChargesRuleData.setClinicId(clinicId);
        clinicChargesRuleData.setFollowUp(false);
        // Position 0 counts as nothing chosen for both spinners; for vaccines that index holds the
        // Select Vaccine placeholder added in onPostExecute. The rule fields set above stay
        // changed on the shared object even when one of these checks returns early.
        if (spSelectPainType.getSelectedItemPosition() == 0) {
            showToast("Please select painType!");
            return;
        }
        if (spselectVaccinename.getSelectedItemPosition() == 0) {
            showToast("Please select Vaccine!");
            return;
        }
        // The conditions are replaced with exactly these two, so any other conditions an existing
        // rule carried are dropped.
        clinicChargesRuleData.setConditions(Arrays.asList(conditionDataPainType, conditionDataVaccine));
        String charges = etvCharge.getText().toString().trim();
        if(TextUtils.isEmpty(charges)){
            showToast("Charge can not be empty!");
            return;
        }
        // Only emptiness is checked before the text is converted with NumberUtils.
        clinicChargesRuleData.setCharges(NumberUtils.convertToDouble(charges));
        // Request code 180 routes the server reply to the branch in onPostExecute that closes the
        // screen.
        executeTask(180, CommonApiRequestGenerator.addConsultationRule(clinicChargesRuleData));
    }

    /**
     * The adapter is backed by vaccineDataList itself, so onPostExecute fills the list in place
     * and only notifies the adapter. Picking the placeholder at position 0 stores its vaccine id,
     * which this code never sets.
     */
    public void setVaccineSpinner() {
        spselectVaccinename.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                conditionDataVaccine.setParameterValue(vaccineDataList.get(position).getVaccineId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        vaccineDataArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.clinic_charges_spinner_text, vaccineDataList);
        vaccineDataArrayAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        spselectVaccinename.setAdapter(vaccineDataArrayAdapter);
    }

    public void setPainTypeSpinner() {
        spSelectPainType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The enum's code is stored in its text form as the condition's parameter value.
                conditionDataPainType.setParameterValue(String.valueOf(painTypeList.get(position).getCode()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<PainType> adapter = new ArrayAdapter<PainType>(getContext(), R.layout.clinic_charges_spinner_text
                , painTypeList);
        adapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        spSelectPainType.setAdapter(adapter);

        // When editing, the saved code is looked up in PainType and its reported position is used
        // as the spinner index, which relies on that position matching the entry's index in
        // PainType.values(), the order painTypeList was filled in.
        if (conditionDataPainType.getParameterValue() != null) {
            spSelectPainType.setSelection(PainType.findByCode(conditionDataPainType.getParameterValue()).getPosstion());
        }
    }

    public void setPhysicianSpinner() {
        spSelectDoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the All Doctor entry; choosing it clears the physician id so the rule
                // is not tied to one physician.
                if (position != 0)
                    clinicChargesRuleData.setPhysicianId(physicianList.get(position).getPhysicianId());
                else
                    clinicChargesRuleData.setPhysicianId(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        doctoradapter = new ArrayAdapter<>(getContext(), R.layout.clinic_charges_spinner_text, this.physicianList);
        doctoradapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        spSelectDoctor.setAdapter(doctoradapter);
    }

    public void fetchClinicDoctors() {
        executeTask(167, CommonApiRequestGenerator.getPhysicianList());
    }

    public void fetchVaccineData() {
        // Saved vaccine data goes through the same onPostExecute path synchronously, so a network
        // call is made only when nothing is saved.
        VaccineDataResponse vaccineDataResponse = VaccineDataResponse.getSavedData();
        if (vaccineDataResponse != null) {
            onPostExecute(vaccineDataResponse, 179);
        } else
            executeTask(179, CommonApiRequestGenerator.getVaccineList());
    }


    @Override
    public int getViewID() {
        return R.layout.fragment_add_vaccination;
    }


    @Override
    public void onPostExecute(Object result, int reqCode, Object... params) {
        super.onPostExecute(result, reqCode, params);
        // A null result means no response for any of the three requests, and no list or rule is
        // touched.
        if (result == null) {
            showToast("No Response");
            return;
        }
        switch (reqCode) {
            case 167:
                GetClinicPhysicianResponse physicianResponse = (GetClinicPhysicianResponse) result;
                // On error the physician list stays empty, so the spinner has no selection and
                // submit keeps the rule's existing physician id.
                if (physicianResponse.getError() || physicianResponse.getData() == null) {
                    showToast(physicianResponse.getMessage());
                    return;
                }
                physicianList.clear();
                // This placeholder at index 0 pairs with the selection listener, which maps
                // position 0 to no physician.
                PhysicianBasicInfo physicianBasicInfo = new PhysicianBasicInfo();
                physicianBasicInfo.setName("All Doctor");
                physicianList.add(physicianBasicInfo);
                physicianList.addAll(physicianResponse.getData().getPhysicianList());
                doctoradapter.notifyDataSetChanged();
                // Restores the saved physician: loaded physicians A with id p1 and B with id p2
                // give the list All Doctor, A, B, and a rule holding p2 selects index 2. An id not
                // in the list leaves the current selection.
                if (this.clinicChargesRuleData.getPhysicianId() != null) {
                    for (int i = 0; i < physicianList.size(); i++) {
                        if (clinicChargesRuleData.getPhysicianId().equals(physicianList.get(i).getPhysicianId())) {
                            spSelectDoctor.setSelection(i);
                            break;
                        }
                    }
                }
                break;
            case 179:
                VaccineDataResponse vaccineDataResponse = (VaccineDataResponse) result;
                // Unlike the physician reply, no error flag is checked; only a null data list
                // skips the refresh.
                if (vaccineDataResponse.getData() != null) {
                    vaccineDataList.clear();
                    VaccineData vaccineData = new VaccineData();
                    vaccineData.setName("Select Vaccine");
                    vaccineDataList.add(vaccineData);
                    vaccineDataList.addAll(vaccineDataResponse.getData());
                    vaccineDataArrayAdapter.notifyDataSetChanged();
                    // Same restore as for physicians, matching the vaccine condition's value
                    // against each entry's vaccine id.
                    if (this.conditionDataVaccine.getParameterValue() != null) {
                        for (int i = 0; i < vaccineDataList.size(); i++) {
                            if (this.conditionDataVaccine.getParameterValue().equals(vaccineDataList.get(i).getVaccineId())) {
                                spselectVaccinename.setSelection(i);
                                break;
                            }
                        }
                    }
                }
                break;
            case 180:


                BaseApiResponse baseApiResponse = (BaseApiResponse) result;
                if (baseApiResponse.getError()) {
                    showToast(baseApiResponse.getMessage());
                    return;
                }
                // RESULT_OK tells the launching activity the rule was saved; an error reply
                // instead leaves the screen open with its message shown.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
        }

    }
}
