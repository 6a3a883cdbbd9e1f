/*
 * Edits one clinic charge line of a bill, keeping a shared BillAmountData in step with the screen
 * and asking the OnClinicChargesFragmentRemove listener to recount totals after each change.
 * initViews sorts saved charge rules by visit purpose and wires the quantity buttons, the taxable
 * box and the text watchers. It then loads visit purposes into the type spinner, either from saved
 * data at once or through request 178. Picking a type refills the description suggestions from the
 * matching list, and picking a suggestion fills in its charge as the unit price. The line total is
 * recomputed as quantity times unit amount, and prefillData restores type, description, quantity,
 * unit price and taxable flag from the data given to getInstance.
 */
package com.common.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.common.R;
import com.common.enums.VisitPurposeEnum;
import com.common.listeners.OnClinicChargesFragmentRemove;
import com.common.models.billing.ClinicChargesRuleData;
import com.common.models.billing.ClinicChargesRuleResponse;
import com.common.models.billing.VaccineData;
import com.common.models.billing.VaccineDataResponse;
import com.common.models.billing.VisitPurposeData;
import com.common.models.billing.VisitPurposeDataResponse;
import com.common.utils.CommonApiRequestGenerator;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.fragments.BaseFragment;
import galbeza.framework.models.billing.BillAmountData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.NumberUtils;
import galbeza.framework.utility.Util;

public  class  ClinicChargesFragment extends BaseFragment {


    private Spinner spinnerSelectType;
    /**
     * Shared with the caller and changed in place: the buttons and watchers write type,
     * description, unit amount, count, total and taxable flag into it, and getBillAmountData
     * returns this same object.
     */
    private BillAmountData billAmountData;
    private EditText etCharges;
    private CheckBox cbTaxable;
    /**
     * Spinner rows: index 0 is the "Select Type" placeholder added in onPostExecute, so spinner
     * positions are one ahead of the server list.
     */
    private List<VisitPurposeData> visitPurposeDataList = new ArrayList<>();
    private ArrayAdapter<VisitPurposeData> chargesTypeAdapter;
    /**
     * Raw list so it can hold ClinicChargesRuleData for most types and VaccineData for
     * VACCINATION; the adapter shows each item through its toString.
     */
    private List descriptionList = new ArrayList<>();
    private OnClinicChargesFragmentRemove onClinicChargesFragmentRemove;
    /**
     * Saved vaccines, offered as descriptions for VACCINATION; picking one fills in no charge.
     */
    private List<VaccineData> vaccineList = new ArrayList<>();
    /**
     * Saved charge rules sorted by visit purpose in initViews; each list feeds the description
     * suggestions for its type.
     */
    private List<ClinicChargesRuleData> proceduresList = new ArrayList<>();
    private List<ClinicChargesRuleData> consultationList = new ArrayList<>();
    private List<ClinicChargesRuleData> labTestList = new ArrayList<>();
    private List<ClinicChargesRuleData> radiologyList = new ArrayList<>();
    private List<ClinicChargesRuleData> vaccineChargeRuleList = new ArrayList<>();
    private ArrayAdapter<VisitPurposeData> descriptionAdapter;
    private ImageView ivArrow;
    private AutoCompleteTextView actvDescription;
    private boolean isEditable = true;
    /**
     * Quantity of this line, kept at 1 or more by the minus guard and by prefillData.
     */
    private int counter = 1;

    /**
     * Both fields must be set before initViews runs, since the listener is called from the click
     * and watcher callbacks without a null check.
     */
    public static ClinicChargesFragment getInstance(OnClinicChargesFragmentRemove onClinicChargesFragmentRemove, BillAmountData billAmountData) {
        ClinicChargesFragment clinicChargesFragment = new ClinicChargesFragment();
        clinicChargesFragment.onClinicChargesFragmentRemove = onClinicChargesFragmentRemove;
        clinicChargesFragment.billAmountData = billAmountData;
        return clinicChargesFragment;
    }

    @Override
    public void initViews() {

        // Vaccines and charge rules come only from previously saved responses; with none saved,
        // the suggestion lists stay empty.
        VaccineDataResponse vaccineDataResponse = VaccineDataResponse.getSavedData();
        if (vaccineDataResponse != null && CollectionUtils.isNotEmpty(vaccineDataResponse.getData())) {
            vaccineList.addAll(vaccineDataResponse.getData());
        }
        ClinicChargesRuleResponse clinicChargesRuleResponse = ClinicChargesRuleResponse.getSavedData();
        // Saved charge rules only fill the suggestion lists; the views are set up either way.
        if (clinicChargesRuleResponse != null) {
            List<ClinicChargesRuleData> clinicChargesRuleDataList = clinicChargesRuleResponse.getData();
            if (clinicChargesRuleDataList != null) {

                // A rule goes into the list whose code matches its visit purpose; one with no
                // purpose or a code outside these five is left out.
                for (ClinicChargesRuleData clinicChargesRuleData : clinicChargesRuleDataList) {
                    VisitPurposeData visitPurposeData = clinicChargesRuleData.getVisitPurposeData();
                    if (visitPurposeData != null && visitPurposeData.getCode() == VisitPurposeEnum.PROCEDURE.getCode()) {
                        proceduresList.add(clinicChargesRuleData);
                    }
                    if (visitPurposeData != null && visitPurposeData.getCode() == VisitPurposeEnum.LAB_TEST.getCode()) {
                        labTestList.add(clinicChargesRuleData);
                    }
                    if (visitPurposeData != null && visitPurposeData.getCode() == VisitPurposeEnum.CONSULTATION.getCode()) {
                        consultationList.add(clinicChargesRuleData);
                    }
                    if (visitPurposeData != null && visitPurposeData.getCode() == VisitPurposeEnum.RADIOLOGY.getCode()) {
                        radiologyList.add(clinicChargesRuleData);
                    }
                    if (visitPurposeData != null && visitPurposeData.getCode() == VisitPurposeEnum.VACCINE.getCode()) {
                        vaccineChargeRuleList.add(clinicChargesRuleData);
                    }

                }
            }
        }


        ImageView ivAdd = findView(R.id.iv_add);
        ImageView ivMinus= findView(R.id.iv_minus);
        // Plus raises the quantity with no upper bound and recomputes the total, e.g. unit 150 at
        // count 2 gives 300.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                counter++;
                setText(counter + "", R.id.tv_count);
                billAmountData.setCount(counter);
                calculateBillCharges();
            }
        });
        ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus stops at 1, so the buttons never take the quantity to zero.
                if (counter > 1) {
                    counter--;
                    setText(counter + "", R.id.tv_count);
                    billAmountData.setCount(counter);
                    calculateBillCharges();
                }
            }
        });
        spinnerSelectType = findView(R.id.sp_select_type);
        actvDescription = findView(R.id.et_discription);
        etCharges = findView(R.id.et_charges);
        cbTaxable = findView(R.id.cb_taxable);
        ivArrow = findView(R.id.iv_arrow);
        cbTaxable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Taxable only changes a flag and not the line total, so the listener is called
                // directly rather than through calculateBillCharges.
                billAmountData.setTaxable(isChecked);
                onClinicChargesFragmentRemove.calculateCharges();
            }
        });

        // Order matters: both adapters must exist before fetchVisitPurpose, because saved visit
        // purposes are handled at once, notifying chargesTypeAdapter and prefilling the views.
        setDescriptionAdapter();
        setChargesTypeSpinner();
        // With saved data this already runs prefillData before the text watchers below are
        // attached, so that pass sets the views without updating billAmountData through them; the
        // prefillData call at the end repeats it with the watchers in place.
        fetchVisitPurpose();
        setOnClickListener(R.id.iv_delete, R.id.iv_arrow);
        actvDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text is copied, so clearing the field leaves the previous
                // description stored.
                if (billAmountData != null && s != null && s.length() > 0) {
                    billAmountData.setDescription(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCharges.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty, whitespace-only or partly typed text such as "." counts as 0.
                double billAmount = NumberUtils.convertToDouble(s.toString());
                if (billAmountData != null) {
                    // Stores the typed value as the unit price and recomputes the line total from
                    // it.
                    billAmountData.setBillAmount(billAmount);
                    calculateBillCharges();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        prefillData();
        // Applies an editable flag that setEditabel may have stored before the views existed.
        setEditabel(isEditable);
    }

    /**
     * Line total is quantity times unit amount, e.g. 3 × 100.0 gives 300.0, shown after an "Rs. "
     * prefix; the listener then recomputes totals across lines.
     */
    private void calculateBillCharges() {
        billAmountData.setAmount(counter * billAmountData.getBillAmount());
        setText("Rs. " + billAmountData.getAmount(), R.id.tv_total_bill_amount);
        onClinicChargesFragmentRemove.calculateCharges();
    }

    /**
     * Stores the flag so initViews can apply it later when v is still null. Returns false only
     * when v is non-null and the fields were enabled, and true in every other case.
     */
    public boolean setEditabel(boolean isEditabel) {
        isEditable = isEditabel;
        if (v != null) {
            if (isEditabel) {
                setEnable(true, R.id.et_charges, R.id.sp_select_type, R.id.et_discription, R.id.cb_taxable,R.id.iv_add,R.id.iv_minus);
                return false;
            } else {
                setEnable(false, R.id.et_charges, R.id.sp_select_type, R.id.et_discription, R.id.cb_taxable,R.id.iv_add,R.id.iv_minus);
            }
        }
        return true;
    }

    private void setDescriptionAdapter() {
        descriptionAdapter = new ArrayAdapter<VisitPurposeData>(getActivity(),
                R.layout.row_spinner_dropdown, descriptionList);
        actvDescription.setAdapter(descriptionAdapter);
        actvDescription.setThreshold(0);
        actvDescription.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Clearing first fires the charges watcher with a unit amount of 0, so a pick that
                // brings no charge leaves the total at 0.
                etCharges.setText("");
                VisitPurposeData chargesType = (VisitPurposeData) spinnerSelectType.getSelectedItem();
                // VACCINATION is not listed, so a picked vaccine fills in no charge; for the
                // listed types the item is read as a ClinicChargesRuleData and its charge becomes
                // the unit price.
                if (VisitPurposeEnum.findByCode(chargesType.getCode()) == VisitPurposeEnum.PROCEDURE
                        || VisitPurposeEnum.findByCode(chargesType.getCode()) == VisitPurposeEnum.LAB_TEST
                        || VisitPurposeEnum.findByCode(chargesType.getCode()) == VisitPurposeEnum.CONSULTATION
                        || VisitPurposeEnum.findByCode(chargesType.getCode()) == VisitPurposeEnum.RADIOLOGY
                        || VisitPurposeEnum.findByCode(chargesType.getCode()) == VisitPurposeEnum.VACCINE) {
                    ClinicChargesRuleData clinicChargesRuleData = (ClinicChargesRuleData) adapterView.getItemAtPosition(i);
                    etCharges.setText(Util.getDecimal(clinicChargesRuleData.getCharges()));
                }
                // Focus moves to the charge with the cursor at its end, ready for the user to
                // adjust it.
                etCharges.requestFocus();
                etCharges.setSelection(etCharges.getText().length());
            }
        });
    }

    /**
     * Runs twice: once when visit purposes arrive and once at the end of initViews. Before the
     * visit purpose list is loaded no type can be matched, but description, count, price and
     * taxable flag are still filled in.
     */
    private void prefillData() {
        if (billAmountData != null) {
            if (billAmountData.getVisitPurposeId() != null) {
                // The last entry whose id matches, ignoring case, is selected; the spinner's
                // selection listener then rebuilds the description suggestions.
                for (int i = 0; i < visitPurposeDataList.size(); i++) {
                    if (visitPurposeDataList.get(i).getVisitPurposeId().equalsIgnoreCase(billAmountData.getVisitPurposeId())) {
                        spinnerSelectType.setSelection(i);
                    }
                }
            }
            if (billAmountData.getDescription() != null) {
                actvDescription.setText(billAmountData.getDescription());
            }
            // A saved count carries over, so plus and minus go on from it.
            counter = Math.max(1, billAmountData.getCount());
            setText(counter + "", R.id.tv_count);
            // The unit price is shown. Setting this text fires the charges watcher, which takes the
            // shown value as the bill amount.
            etCharges.setText(Util.getDecimal(billAmountData.getAmount() / counter));
            // setChecked calls the taxable listener only when the state actually changes.
            cbTaxable.setChecked(billAmountData.isTaxable());
        }
    }

    /**
     * Checks in order the type (position 0 is the placeholder), the stored description and the raw
     * charges text; the first failure shows a toast and returns false. A charge of only spaces
     * passes the last check.
     */
    public boolean validateData() {
        if (spinnerSelectType.getSelectedItemPosition() == 0) {
            showToast("Please select Type");
            return false;
        }
        if (TextUtils.isEmpty(billAmountData.getDescription())) {
            showToast("Description cannot be empty!");
            return false;
        }
        if (TextUtils.isEmpty(getEditText(R.id.et_charges))) {
            showToast("Amount cannot be empty!");
            return false;
        }
        return true;
    }

    @Override
    public int getViewID() {
        return R.layout.fragment_clinic_charge;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Delete passes this fragment to the listener's remove callback.
        if (id == R.id.iv_delete) {
            onClinicChargesFragmentRemove.onClinicChargesFragmentRemove(this);
        } else if (id == R.id.iv_arrow) {
            // Arrow toggles the bill details: hidden with the arrow turned to 180 degrees, shown
            // with it at 360.
            if (isShow) {
                ivArrow.setRotation(180);
                hideVisibility(R.id.lay_billdata);
                isShow = false;
            } else {
                ivArrow.setRotation(360);
                showVisibility(R.id.lay_billdata);
                isShow = true;
            }
        }
    }

    /**
     * Tracks whether lay_billdata is shown; starts true.
     */
    boolean isShow = true;

    public void setChargesTypeSpinner() {
        spinnerSelectType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Every type change empties the description suggestions before refilling them,
                // in a fresh adapter, since a filtered one keeps its own copy of the old list.
                // Choosing the placeholder stores an empty visit purpose id.
                VisitPurposeData visitPurposeData = visitPurposeDataList.get(pos);
                billAmountData.setVisitPurposeId(visitPurposeData.getVisitPurposeId());
                descriptionList.clear();
                setDescriptionAdapter();
                setText(visitPurposeData.getPurpose(), R.id.tv_event_name);
                // An enum value with no case below leaves the suggestion list empty.
                switch (VisitPurposeEnum.findByCode(visitPurposeData.getCode())) {

                    case CONSULTATION:
                        // Each case copies its list into the shared descriptionList, tells the new
                        // adapter and moves focus to the description.
                        descriptionList.addAll(consultationList);
                        descriptionAdapter.notifyDataSetChanged();
                        actvDescription.requestFocus();
                        break;
                    case VACCINATION:
                        descriptionList.addAll(vaccineList);
                        descriptionAdapter.notifyDataSetChanged();
                        actvDescription.requestFocus();
                        break;
                    case PROCEDURE:
                        descriptionList.addAll(proceduresList);
                        descriptionAdapter.notifyDataSetChanged();
                        actvDescription.requestFocus();
                        break;
                    case LAB_TEST:
                        descriptionList.addAll(labTestList);
                        descriptionAdapter.notifyDataSetChanged();
                        actvDescription.requestFocus();
                        break;
                    case RADIOLOGY:
                        descriptionList.addAll(radiologyList);
                        descriptionAdapter.notifyDataSetChanged();
                        actvDescription.requestFocus();
                        break;
                    case VACCINE:
                        descriptionList.addAll(vaccineChargeRuleList);
                        descriptionAdapter.notifyDataSetChanged();
                        actvDescription.requestFocus();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        chargesTypeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                visitPurposeDataList);
        chargesTypeAdapter
                .setDropDownViewResource(R.layout.row_spinner_dropdown);
        spinnerSelectType.setAdapter(chargesTypeAdapter);

    }

    /**
     * Saved visit purposes go to onPostExecute at once under request id 178; otherwise a server
     * request is started under that id, which onPostExecute handles.
     */
    public void fetchVisitPurpose() {
        VisitPurposeDataResponse visitPurposeDataResponse = VisitPurposeDataResponse.getSavedData();
        if (visitPurposeDataResponse != null) {
            onPostExecute(visitPurposeDataResponse, 178);
        } else {
            executeTask(178, CommonApiRequestGenerator.getAllVisitPurpose());
        }
    }

    @Override
    public void onPostExecute(Object data, int requestId, Object... params) {
        super.onPostExecute(data, requestId, params);
        // A null result shows only an error toast and leaves the spinner rows as they were.
        if (data == null) {
            showToast(R.string.server_error);
        } else {
            switch (requestId) {
                case 178:
                    VisitPurposeDataResponse visitPurposeDataResponse = (VisitPurposeDataResponse) data;
                    if (visitPurposeDataResponse.getData() != null) {
                        // The list is rebuilt rather than appended to, so a repeated response does
                        // not duplicate rows, and the placeholder stays at index 0.
                        visitPurposeDataList.clear();
                        VisitPurposeData visitPurposeData = new VisitPurposeData();
                        visitPurposeData.setCode(0);
                        visitPurposeData.setPurpose("Select Type");
                        visitPurposeData.setVisitPurposeId("");
                        visitPurposeDataList.add(visitPurposeData);
                        visitPurposeDataList.addAll(visitPurposeDataResponse.getData());
                        chargesTypeAdapter.notifyDataSetChanged();
                        // Runs again now that the list holds real types, so the stored visit
                        // purpose can be selected.
                        prefillData();
                    }
                    break;
            }
        }
    }

    /**
     * Returns the object passed to getInstance, with this line's edits applied.
     */
    public BillAmountData getBillAmountData() {
        return billAmountData;
    }

}
