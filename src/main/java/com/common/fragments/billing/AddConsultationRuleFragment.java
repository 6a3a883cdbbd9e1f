/*
 * Builds the form for adding or editing a consultation charge rule: a doctor, a case type, an
 * additional condition, a charge and, for follow-up cases, a day count, operator and period. The
 * fragment holds one ClinicChargesRuleData and one ClinicConditionData. Spinner listeners write
 * the user's choices into them as they are picked, and submitConsultationRule reads the remaining
 * fields, validates them and sends the rule with request code 180. The physician list is requested
 * with code 167 while the views are set up, and onPostExecute fills the doctor spinner from it and
 * restores the saved doctor. A successful save returns RESULT_OK to the hosting activity and
 * closes it.
 */
package com.common.fragments.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.common.R;
import com.common.enums.AdditionalConditionType;
import com.common.enums.CaseType;
import com.common.enums.IntervalPeriod;
import com.common.enums.OperatorType;
import com.common.enums.ParameterType;
import com.common.models.billing.ClinicChargesRuleData;
import com.common.models.billing.ClinicConditionData;
import com.common.models.billing.VisitPurposeData;
import com.common.utils.CommonApiRequestGenerator;
import com.google.android.material.textfield.TextInputLayout;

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

public class AddConsultationRuleFragment extends BaseFragment {
    private EditText etcharge;
    private Spinner spselectDoctor;
    private Spinner spselectCase;
    private Spinner spsetPeroid;
    private Spinner spsetRules;
    private Spinner spOperator;
    private LinearLayout layFollowUp;
    private ArrayAdapter<PhysicianBasicInfo> doctoradapter;
    private VisitPurposeData visitPurposeData;
    /**
     * Backs the doctor spinner, so spinner positions index straight into this list; once loaded,
     * index 0 is the "All Doctor" entry.
     */
    private List<PhysicianBasicInfo> physicianList = new ArrayList<>();
    /**
     * Each enum list holds the constants in values() order, so a spinner position is an index into
     * values().
     */
    private List<CaseType> listCaseType = new ArrayList<>();
    private List<IntervalPeriod> periodList = new ArrayList<>();
    private List<OperatorType> operatorList = new ArrayList<>();
    private List<AdditionalConditionType> ruleList = new ArrayList<>();
    /**
     * Blank defaults for a new rule; getInstance replaces them when an existing rule is edited,
     * and conditionData is the single condition a follow-up rule carries.
     */
    private ClinicChargesRuleData clinicChargesRuleData = new ClinicChargesRuleData();
    private ClinicConditionData conditionData = new ClinicConditionData();

    /**
     * A null rule or an empty condition list leaves the blank defaults; otherwise only the first
     * condition is loaded for editing.
     */
    public static AddConsultationRuleFragment getInstance(VisitPurposeData visitPurposeData, ClinicChargesRuleData clinicChargesRuleData) {
        AddConsultationRuleFragment fragment = new AddConsultationRuleFragment();
        fragment.visitPurposeData = visitPurposeData;
        if (clinicChargesRuleData != null) {
            fragment.clinicChargesRuleData = clinicChargesRuleData;
            if (CollectionUtils.isNotEmpty(clinicChargesRuleData.getConditions())) {
                fragment.conditionData = clinicChargesRuleData.getConditions().get(0);
            }
        }

        return fragment;
    }

    @Override
    public void initViews() {

        spselectDoctor = findView(R.id.sp_slect_cdoctor);
        spselectCase = findView(R.id.sp_select_ccase);
        spsetPeroid = findView(R.id.sp_set_pinterval);
        spsetRules = findView(R.id.sp_set_ruls);
        spOperator = findView(R.id.sp_days);
        etcharge = findView(R.id.et_ccharge);
        etcharge.setText(NumberUtils.convertFloatToString(clinicChargesRuleData.getCharges()));
        layFollowUp = findView(R.id.lay_followup);

        // The enum lists must be filled before the setup calls below build adapters over them.
        listCaseType.addAll(Arrays.asList(CaseType.values()));
        periodList.addAll(Arrays.asList(IntervalPeriod.values()));
        operatorList.addAll(Arrays.asList(OperatorType.values()));
        ruleList.addAll(Arrays.asList(AdditionalConditionType.values()));

        // The physician request is issued before selectDoctor creates doctoradapter, but the 167
        // handler calls notifyDataSetChanged on that adapter, so it must exist by the time the
        // response is handled.
        getDoctorName();
        selectDoctor();
        selectCase();
        setPeriodInterval();
        setDays();
        selectRules();
        setOnClickListener(new int[]{R.id.btn_ccancel, R.id.btn_csubmit});
        // A rule with an id already exists, so the button is relabelled; the same request code 180
        // call is sent in both cases.
        if(clinicChargesRuleData.getClinicsChargesRuleId() != null) {
            setText("Update", R.id.btn_csubmit);
        }

        // The stored condition value is in milliseconds and is shown converted by
        // IntervalPeriod.getDaysByMilliSecond; setPeriodInterval selects period position 1 to go
        // with it.
        setText(NumberUtils.convertFloatToString(IntervalPeriod.getDaysByMilliSecond(conditionData.getParameterValue())), R.id.et_no_of_days);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ccancel) {
            getActivity().finish();
        } else if (id == R.id.btn_csubmit) {
            submitConsultationRule();
        }
    }

    public void submitConsultationRule() {
        // Fields are written onto the shared rule as the checks proceed, so a rejected submit can
        // leave the rule partly updated until the next submit overwrites the same fields.
        clinicChargesRuleData.setVisitPurposeData(visitPurposeData);
        // Position 0 is the "All Doctor" entry, whose physician id is never set, so the rule is
        // saved without a physician id. Without the physician list (not loaded yet, or failed) the
        // spinner has no position, and the rule keeps the physician id it has.
        if (spselectDoctor.getSelectedItemPosition() >= 0)
            clinicChargesRuleData.setPhysicianId(physicianList.get(spselectDoctor.getSelectedItemPosition()).getPhysicianId());
        // The clinic comes from stored preferences, not from the rule being edited, with an empty
        // string when none is stored.
        String clinicId = Preferences.getData("selected_clinic_id", "");
        clinicChargesRuleData.setClinicId(clinicId);
        // Position 0 of the case spinner counts as no choice made.
        if (spselectCase.getSelectedItemPosition() == 0) {
            showToast("Please select case type!");
            return;
        }

        // Only follow-up rules get their condition rebuilt here. For other case types the
        // conditions list is emptied, so an edited follow-up rule drops its condition.
        if (listCaseType.get(spselectCase.getSelectedItemPosition()) == CaseType.FOLLOW_UP) {

            // All three follow-up inputs are required; position 0 of the operator and period
            // spinners counts as unchosen.
            String count = getEditText(R.id.et_no_of_days);
            if (TextUtils.isEmpty(count)) {
                showToast("No of days can not be empty!");
                return;
            }
            if (spOperator.getSelectedItemPosition() == 0) {
                showToast("Please select operator!");
                return;
            }
            if (spsetPeroid.getSelectedItemPosition() == 0) {
                showToast("Please select period!");
                return;

            }


            IntervalPeriod period = periodList.get(spsetPeroid.getSelectedItemPosition());

            // The condition stores the day count times the period length in milliseconds; for
            // example a count of 3 with a period whose getMilisecond() is 1000 stores "3000".
            long millisecond = NumberUtils.convertToInteger(count) * period.getMilisecond();
            conditionData.setParameterValue(String.valueOf(millisecond));
            conditionData.setParameterType(ParameterType.LAST_PRESCRIPTION_TIME_DIFFERENCE.getType());

            // Arrays.asList gives a fixed-size list holding just this condition.
            clinicChargesRuleData.setConditions(Arrays.asList(conditionData));


        } else {
            clinicChargesRuleData.setConditions(new ArrayList<>());
        }
        // The charge is checked only after the conditions were replaced, so an empty charge stops
        // the submit with the new conditions already on the rule.
        String chargees = etcharge.getText().toString().trim();
        if (TextUtils.isEmpty(chargees)) {
            showToast("Charge can not be empty!");
            return;
        }

        clinicChargesRuleData.setCharges(NumberUtils.convertToDouble(chargees));


        // Request code 180 routes the reply to the save branch of onPostExecute.
        executeTask(180, CommonApiRequestGenerator.addConsultationRule(clinicChargesRuleData));

    }

    @Override
    public int getViewID() {
        return R.layout.fragment_add_consultation;
    }

    /**
     * The listener copies the chosen rule's code onto the rule; findByCode maps the saved code
     * back to a constant whose getPosition() is used as the spinner index, so it must match that
     * constant's place in AdditionalConditionType.values().
     */
    public void selectRules() {
        spsetRules.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clinicChargesRuleData.setAdditionalConditionType(ruleList.get(position).getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter adapter = new ArrayAdapter<AdditionalConditionType>(getContext(), R.layout.clinic_charges_spinner_text, ruleList);
        adapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        spsetRules.setAdapter(adapter);

        AdditionalConditionType conditionType = AdditionalConditionType.findByCode(clinicChargesRuleData.getAdditionalConditionType());

        spsetRules.setSelection(conditionType.getPosition());
    }

    /**
     * Sets up the operator spinner: the listener copies the chosen operator code into
     * conditionData, and the saved code is mapped back through findByCode and getPossition, which
     * must match the constant's index in OperatorType.values().
     */
    public void setDays() {
        spOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                conditionData.setOperatorType(operatorList.get(position).getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter adapter = new ArrayAdapter<OperatorType>(getContext(), R.layout.clinic_charges_spinner_text, operatorList);
        adapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        spOperator.setAdapter(adapter);


        OperatorType operatorType = OperatorType.findByCode(conditionData.getOperatorType());

        spOperator.setSelection(operatorType.getPossition());
    }

    /**
     * No listener here: the chosen period is read only at submit. When a condition already has a
     * value, position 1 is selected whatever period it was saved with, to match the day count that
     * initViews derives from the stored milliseconds.
     */
    public void setPeriodInterval() {

        ArrayAdapter adapter = new ArrayAdapter<IntervalPeriod>(getContext(), R.layout.clinic_charges_spinner_text, periodList);
        adapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        spsetPeroid.setAdapter(adapter);
        if(conditionData.getParameterValue() != null) {
            spsetPeroid.setSelection(1);
        }
    }

    public void selectCase() {
        spselectCase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 and 1 clear the follow-up flag and hide the follow-up inputs, while
                // position 2 sets it and shows them; submit tests for CaseType.FOLLOW_UP, so that
                // constant must sit at index 2.
                switch (position) {
                    case 0:
                        clinicChargesRuleData.setFollowUp(false);
                        layFollowUp.setVisibility(View.GONE);
                        break;
                    case 1:
                        clinicChargesRuleData.setFollowUp(false);
                        layFollowUp.setVisibility(View.GONE);

                        break;
                    case 2:
                        clinicChargesRuleData.setFollowUp(true);
                        layFollowUp.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter adapter = new ArrayAdapter<CaseType>(getContext(), R.layout.clinic_charges_spinner_text, listCaseType);
        adapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        spselectCase.setAdapter(adapter);
        // isFollowUp is a nullable Boolean: null reopens at position 0, true at 2 and false at 1.
        if (clinicChargesRuleData.isFollowUp() == null) {
            spselectCase.setSelection(0);
        }
        else if (clinicChargesRuleData.isFollowUp()) {
            spselectCase.setSelection(2);
        }
        else {
            spselectCase.setSelection(1);
        }

    }

    public void selectDoctor() {

        spselectDoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the rule's physician id in step with the spinner; the "All Doctor" entry
                // at position 0 clears it.
                if (position != 0) {

                    clinicChargesRuleData.setPhysicianId(physicianList.get(position).getPhysicianId());

                }
                else {
                    clinicChargesRuleData.setPhysicianId(null);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapter wraps physicianList itself, so the 167 handler refills that list in place
        // and then notifies this adapter.
        doctoradapter = new ArrayAdapter<PhysicianBasicInfo>(getContext(), R.layout.clinic_charges_spinner_text, physicianList);
        doctoradapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        spselectDoctor.setAdapter(doctoradapter);
    }

    public void getDoctorName() {
        executeTask(167, CommonApiRequestGenerator.getPhysicianList());
    }

    @Override
    public void onPostExecute(Object responseObject, int requestCode, Object... params) {
        super.onPostExecute(responseObject, requestCode, params);
        // A null response from either request only shows a toast.
        if (responseObject == null) {
            showToast("No Response");
            return;
        }

        switch (requestCode) {
            case 167: {
                GetClinicPhysicianResponse response = (GetClinicPhysicianResponse) responseObject;
                if (response.getError() || response.getData() == null) {
                    showToast(response.getMessage());
                    return;
                }

                // The list is rebuilt with the "All Doctor" placeholder first, which has only a
                // name, so positions 1 and up are real physicians.
                physicianList.clear();
                PhysicianBasicInfo allDoctor = new PhysicianBasicInfo();
                allDoctor.setName("All Doctor");
                physicianList.add(allDoctor);
                physicianList.addAll(response.getData().getPhysicianList());
                doctoradapter.notifyDataSetChanged();
                // Restores an edited rule's doctor by matching ids; with no saved id, or no match,
                // the spinner stays where it is.
                if(clinicChargesRuleData.getPhysicianId() != null) {
                    for (int i=0;i<physicianList.size(); i++) {
                        if (clinicChargesRuleData.getPhysicianId().equals(physicianList.get(i).getPhysicianId())) {
                            spselectDoctor.setSelection(i);
                            break;
                        }
                    }
                }
            }
            break;

            case 180: {
                BaseApiResponse response = (BaseApiResponse) responseObject;
                if (response.getError()) {
                    showToast(response.getMessage());
                    return;
                }
                // Success sets RESULT_OK before closing, while cancel finishes without setting a
                // result, so the caller can tell a save from a cancel.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
            break;
        }
    }

    private void setTilText(int resId, String text) {
        TextInputLayout textInputLayout = findView(resId);
        if (textInputLayout != null) {
            textInputLayout.getEditText().setText(text);
        }
        else {
            textInputLayout.getEditText().setText("");
        }
    }
}
