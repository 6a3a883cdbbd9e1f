/*
 * Builds the form for adding or editing a procedure charge rule: an optional doctor, a name and a
 * charge. It follows the same flow as the consultation rule form. The physician list is requested
 * with code 167 and loaded into the doctor spinner, and the spinner listener keeps the rule's
 * physician id current. submitProceduralRule then validates the inputs and sends the rule with
 * code 180 through the same addConsultationRule request. Procedure rules are saved with the
 * follow-up flag false and an empty condition list.
 */
package com.common.fragments.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.common.R;
import com.common.models.billing.ClinicChargesRuleData;
import com.common.models.billing.VisitPurposeData;
import com.common.utils.CommonApiRequestGenerator;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.fragments.BaseFragment;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.clinics.GetClinicPhysicianResponse;
import galbeza.framework.models.clinics.PhysicianBasicInfo;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.NumberUtils;
import galbeza.framework.utility.Preferences;

public class AddProcedurRuleFragment extends BaseFragment {
    private Spinner spSelectDoctor;
    private EditText etCharge,etName;
    private ArrayAdapter<PhysicianBasicInfo> doctoradapter;
    private List<PhysicianBasicInfo> physicianList = new ArrayList<>();
    private Button btnCancel,btnSubmit;
    private VisitPurposeData visitPurposeData;
    private ClinicChargesRuleData clinicChargesRuleData = new ClinicChargesRuleData();



    /**
     * A null rule keeps the blank default; otherwise the given rule is edited in place, whether or
     * not it has conditions.
     */
    public static AddProcedurRuleFragment getInstance(VisitPurposeData visitPurposeData, ClinicChargesRuleData clinicChargesRuleData) {
        AddProcedurRuleFragment fragment = new AddProcedurRuleFragment();
        fragment.visitPurposeData = visitPurposeData;
        if (clinicChargesRuleData != null) {
            fragment.clinicChargesRuleData = clinicChargesRuleData;
            if (CollectionUtils.isNotEmpty(clinicChargesRuleData.getConditions())) {
                fragment.clinicChargesRuleData = clinicChargesRuleData;
            }
        }

        return fragment;
    }
    @Override
    public void initViews() {
        spSelectDoctor= findView(R.id.sp_select_vname);
        etName= findView(R.id.et_name);
        etCharge= findView(R.id.et_charge);
        etCharge.setText(NumberUtils.convertFloatToString(clinicChargesRuleData.getCharges()));
        etName.setText(clinicChargesRuleData.getName());
        // The button fields are looked up, but clicks are wired by id through setOnClickListener.
        btnCancel= findView(R.id.btn_pcancel);
        btnSubmit= findView(R.id.btn_psubmit);
        // doctoradapter is created in selectDoctor, after this request goes out, and must exist
        // before the 167 response is handled.
        getDoctorName();
        selectDoctor();
        setOnClickListener(new int[]{R.id.btn_pcancel,R.id.btn_psubmit});
        if(clinicChargesRuleData.getClinicsChargesRuleId() != null) {
            setText("Update", R.id.btn_psubmit);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_pcancel) {
            getActivity().finish();
        } else if (id == R.id.btn_psubmit) {
            submitProceduralRule();
        }

    }

    public void submitProceduralRule() {
        clinicChargesRuleData.setVisitPurposeData(visitPurposeData);
        // Position 0 is the "All Doctor" entry, which has no physician id. Without the physician
        // list (not loaded yet, or failed) the spinner has no position, and the rule keeps the
        // physician id it has.
        if (spSelectDoctor.getSelectedItemPosition() >= 0)
            clinicChargesRuleData.setPhysicianId(physicianList.get(spSelectDoctor.getSelectedItemPosition()).getPhysicianId());
        String clinicId = Preferences.getData("selected_clinic_id", "");
        clinicChargesRuleData.setClinicId(clinicId);
        // Procedure rules carry no follow-up data, so any conditions an edited rule had are
        // replaced by an empty list.
        clinicChargesRuleData.setFollowUp(false);
        clinicChargesRuleData.setConditions(new ArrayList<>());

        // Charge is checked before name, and either failure returns after the physician, clinic,
        // follow-up and condition fields were already written to the rule.
        String chargess = etCharge.getText().toString().trim();
        if (TextUtils.isEmpty(chargess)) {
            showToast("Charge cannot be empty!");
            return;
        }


        String name;
        name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("Name cannot be empty!");
            return;
        }

        // Name and charge are stored only once both checks have passed.
        clinicChargesRuleData.setName(name);

        clinicChargesRuleData.setCharges(NumberUtils.convertToDouble(chargess));

        // Sends the rule through the same request as consultation rules, under request code 180.
        executeTask(180, CommonApiRequestGenerator.addConsultationRule(clinicChargesRuleData));

    }

    public void selectDoctor(){
        spSelectDoctor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The "All Doctor" entry at position 0 clears the physician id, and any other
                // position copies that physician's id.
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
        // The adapter wraps physicianList directly, so the 167 handler refills the list in place
        // and notifies this adapter.
        doctoradapter=new ArrayAdapter<PhysicianBasicInfo>(getContext(),R.layout.clinic_charges_spinner_text,physicianList);
        doctoradapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        spSelectDoctor.setAdapter(doctoradapter);
    }
    public void getDoctorName(){
        executeTask(167, CommonApiRequestGenerator.getPhysicianList());
    }

    @Override
    public int getViewID() {
        return R.layout.fragment_add_procdure;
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

                // Rebuilt with the name-only "All Doctor" placeholder first, so positions 1 and up
                // are real physicians.
                physicianList.clear();
                PhysicianBasicInfo allDoctor = new PhysicianBasicInfo();
                allDoctor.setName("All Doctor");
                physicianList.add(allDoctor);
                physicianList.addAll(response.getData().getPhysicianList());
                doctoradapter.notifyDataSetChanged();
                // Reselects an edited rule's doctor by id; with no saved id, or no match, the
                // selection is left unchanged.
                if(clinicChargesRuleData.getPhysicianId() != null) {
                    for (int i=0;i<physicianList.size(); i++) {
                        if (clinicChargesRuleData.getPhysicianId().equals(physicianList.get(i).getPhysicianId())) {
                            spSelectDoctor.setSelection(i);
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
                // Only a successful save sets RESULT_OK, while cancel closes without setting a
                // result.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

            }
            break;
        }
    }
}
