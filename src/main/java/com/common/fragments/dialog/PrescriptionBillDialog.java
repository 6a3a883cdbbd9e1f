/*
 * Collects the charge lines for a prescription, lets the user adjust them and a discount, then
 * saves the prescription or prints it first. Lines are seeded in initViews, either as a single
 * remote-consultation fee or from locally saved clinic charge rules. Each line is shown by its own
 * ClinicChargesFragment in the lay_print_prescription container. billAmountDataList and
 * clinicChargesFragmentList are appended and pruned together. calculateCharges sums the lines into
 * netAmount, and the two discount fields keep discount and discountPercentage in step against
 * netAmount, with totalAmount being netAmount minus discount. Saving goes through executeTask with
 * request 182, which writes the bill into prescriptionData; the result handlers then clear cached
 * patient data and return to the home screen.
 */
package com.common.fragments.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.common.R;
import com.common.activities.NewPrescriptionReviewActivity;
import com.common.activities.PrintWebViewActivity;
import com.common.fragments.ClinicChargesFragment;
import com.common.listeners.OnClinicChargesFragmentRemove;
import com.common.models.StringListResponse;
import com.common.models.billing.ClinicChargesRuleData;
import com.common.models.billing.ClinicChargesRuleResponse;
import com.common.models.billing.VisitPurposeData;
import com.common.models.prescription.ChartDataEntryResponse;
import com.common.models.prescription.GeneratePdfResponse;
import com.common.models.prescription.GroupedVitalChartResponse;
import com.common.models.prescription.LatestPrescriptionResponse;
import com.common.models.prescription.PatientSummaryData;
import com.common.models.prescription.PatientSummaryResponse;
import com.common.models.prescription.PrescriptionTemplateData;
import com.common.utils.ClinicRuleUtil;
import com.common.utils.CommonApiRequestGenerator;
import com.common.utils.PrintUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galbeza.framework.enums.AppointmentType;
import galbeza.framework.exceptionhandler.RestException;
import galbeza.framework.fragments.BaseDialogFragment;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.models.billing.BillAmountData;
import galbeza.framework.models.billing.BillData;
import galbeza.framework.models.prescriptions.CreatePrescriptionResponse;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.NumberUtils;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.Util;

public class PrescriptionBillDialog extends BaseDialogFragment implements OnClinicChargesFragmentRemove {

    private PrescriptionData prescriptionData;
    private PrescriptionTemplateData prescriptionTemplate;
    private CheckBox cbPrint;
    /**
     * Chooses the template's hidden style instead of its normal style when printing.
     */
    private boolean customPrint;
    private AppointmentData appointmentData;
    private LinearLayout layCharges;
    private TextView tvTotalAmlount;
    private EditText etDiscount;
    private EditText etDiscountPercentage;

    /**
     * Kept parallel to clinicChargesFragmentList, so each entry has exactly one fragment editing
     * it. This list is what submitData stores in BillData.
     */
    private List<BillAmountData> billAmountDataList = new ArrayList<>();
    private List<ClinicChargesFragment> clinicChargesFragmentList = new ArrayList<>();
    /**
     * netAmount is the sum of line amounts, discount is absolute, discountPercentage is relative
     * to netAmount, and totalAmount is netAmount minus discount.
     */
    private double netAmount = 0, totalAmount = 0, discount = 0, discountPercentage = 0;

    /**
     * Values are assigned straight to fields of the new instance. A null or non-remote
     * appointmentData makes initViews seed lines from charge rules.
     */
    public static PrescriptionBillDialog getInstance(PrescriptionData prescription, AppointmentData appointmentData,
                                                     PrescriptionTemplateData prescriptionTemplate, boolean customPrint) {
        PrescriptionBillDialog prescriptionBillDialog = new PrescriptionBillDialog();
        prescriptionBillDialog.prescriptionData = prescription;
        prescriptionBillDialog.prescriptionTemplate = prescriptionTemplate;
        prescriptionBillDialog.customPrint = customPrint;
        prescriptionBillDialog.appointmentData = appointmentData;
        return prescriptionBillDialog;
    }

    public void showDialog(FragmentManager manager) {
        // Shown with an empty tag.
        show(manager, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public void initViews() {
        cbPrint = findView(R.id.cb_print);
        layCharges = findView(R.id.lay_print_prescription);
        etDiscount = findView(R.id.et_discount);
        tvTotalAmlount = findView(R.id.et_total_amount);
        etDiscountPercentage = findView(R.id.et_discount_percentage);
        // Both fields are set before their watchers are attached, so these initial zeros trigger
        // no recalculation.
        etDiscount.setText(NumberUtils.convertFloatToString(0.0d));
        etDiscountPercentage.setText(NumberUtils.convertFloatToString(0.0d));

        // Absolute-discount watcher. For example, with netAmount 500, typing 50 gives
        // discountPercentage 10. The percentage field is rewritten only when it lacks focus and
        // its text differs, which stops the two watchers from rewriting each other endlessly.
        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                discount = NumberUtils.convertToDouble(s.toString().trim());

                // A zero net amount would divide by zero, so the percentage falls back to 0.
                if (netAmount > 0) {
                    discountPercentage = (discount / netAmount) * 100;
                } else {
                    discountPercentage = 0.0;
                }
                if (!etDiscountPercentage.hasFocus() &&
                        !etDiscountPercentage.getText().toString().equals(Util.getDecimal(discountPercentage))) {
                    etDiscountPercentage.setText(Util.getDecimal(discountPercentage));
                }

                calculateTotalAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Percentage watcher. For example, 20 with netAmount 500 gives discount 100. It does not
        // call calculateTotalAmount itself; the total refreshes only when the write to etDiscount
        // below fires that field's watcher.
        etDiscountPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                discountPercentage = NumberUtils.convertToDouble(charSequence.toString().trim());
                discount = (discountPercentage / 100) * netAmount;
                if (!etDiscount.hasFocus() && !etDiscount.getText().toString().equals(Util.getDecimal(discount))) {
                    etDiscount.setText(Util.getDecimal(discount));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        setOnClickListener(R.id.tv_add_more, R.id.btn_proceed);
        // A remote appointment is billed as one non-taxable line of count 1 at the appointment's
        // amount, and printing starts unchecked. Every other case seeds lines from the clinic
        // rules.
        if (appointmentData != null && AppointmentType.REMOTE.getAppointmentType().equals(appointmentData.getAppointmentType())) {
            BillAmountData billAmountData = new BillAmountData();
            billAmountData.setDescription("Remote Consultation");
            billAmountData.setAmount(appointmentData.getAmount());
            billAmountData.setCount(1);
            billAmountData.setTaxable(false);
            addBillAmount(billAmountData);
            cbPrint.setChecked(false);
        } else {
            setAppliedRules(prescriptionData);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A new blank line is added only after every existing line passes validateData.
        if (id == R.id.tv_add_more) {
            for (ClinicChargesFragment fragment : clinicChargesFragmentList) {
                if (!fragment.validateData()) {
                    return;
                }
            }
            addBillAmount(new BillAmountData());
        } else if (id == R.id.btn_proceed) {
            // With printing unchecked, the prescription is saved at once.
            if (!cbPrint.isChecked()) {
                submitData();
                return;
            } else if (prescriptionTemplate != null) {
                // Printing needs the review screen's template; until it has arrived nothing is
                // printed, as on the review screen. The template body is overwritten in place with
                // the filled-in prescription, so any later call works on already-substituted text.
                replaceTemplateData();
                String printTemplate = prescriptionTemplate.getStyle();
                PrintWebViewActivity.startActivity(PrescriptionBillDialog.this, customPrint ? prescriptionTemplate.getHiddenStyle() : printTemplate, prescriptionTemplate.getBody());
            }
        }
    }

    /**
     * Fills the template body with the prescription's fields, formatted for the prescription's
     * language code.
     */
    public void replaceTemplateData() {
        String languageCode = prescriptionData.getLanguageCode();
        String resultTemplate = prescriptionTemplate.getBody();
        prescriptionTemplate.setBody(PrintUtil.replacePrescriptionData(prescriptionData, resultTemplate, languageCode));
    }

    /**
     * Deletes the locally saved responses tied to this patient and queue after a save. The weight
     * and height vital ids come from Preferences, and the numeric arguments are passed as they
     * stand.
     */
    private void removeSavedData() {
        LatestPrescriptionResponse.delete(prescriptionData.getPatientId());
        GroupedVitalChartResponse.delete(prescriptionData.getPatientId());
        GeneratePdfResponse.delete(prescriptionData.getQueueId());

        ChartDataEntryResponse.delete(Preferences.getData("weight_vital_id", ""), prescriptionData.getPatientId(), 153);
        ChartDataEntryResponse.delete(Preferences.getData("height_vital_id", ""), prescriptionData.getPatientId(), 152);
    }

    /**
     * Creates BillData if absent, then stores the current discount, total and line list. The
     * request is sent after a prescription number has been ensured.
     */
    public void submitData() {
        if (prescriptionData.getBillData() == null)
            prescriptionData.setBillData(new BillData());

        prescriptionData.getBillData().setDiscount(discount);
        prescriptionData.getBillData().setTotalAmount(totalAmount);
        prescriptionData.getBillData().setAmountData(billAmountDataList);

        // A number is generated only when none is set, so submitting again keeps the existing
        // number.
        if (TextUtils.isEmpty(prescriptionData.getPrescriptionNo())) {
            generatePrescriptionNumber();
        }
        executeTask(182, CommonApiRequestGenerator.savePrescriptionOffline(prescriptionData));
    }

    private void generatePrescriptionNumber() {
        if (prescriptionData != null) {
            String prescriptionNo = Util.generateCode("PN-", prescriptionData);
            prescriptionData.setPrescriptionNo(prescriptionNo);
        }
    }

    /**
     * Builds the list of past prescriptions from the saved patient summary. Each saved rule is
     * then checked with its last prescription time and kept if ClinicRuleUtil judges it applied.
     */
    private void setAppliedRules(PrescriptionData prescriptionData) {
        if (prescriptionData != null) {
            List<ClinicChargesRuleData> appliedRules = new ArrayList<>();
            PatientSummaryResponse summaryResponse = PatientSummaryResponse.getSavedData(prescriptionData.getPatientId());
            List<PrescriptionData> prescriptions = new ArrayList<>();
            if (summaryResponse != null) {
                PatientSummaryData data = summaryResponse.getData();
                if (CollectionUtils.isNotEmpty(data.getPastPrescriptions())) {
                    prescriptions.addAll(data.getPastPrescriptions());
                }
            }

            ClinicChargesRuleResponse ruleResponse = ClinicChargesRuleResponse.getSavedData();
            if (ruleResponse != null) {
                List<ClinicChargesRuleData> rules = ruleResponse.getData();
                if (CollectionUtils.isNotEmpty(rules)) {
                    // getPhysicianData is dereferenced unchecked whenever rules exist, so
                    // prescriptionData must carry physician data on this path.
                    List<String> clinicIds = prescriptionData.getPhysicianData().getClinics();
                    List<String> broaderClinicIds = StringListResponse.getSavedList("getClinicIdsByCompany");
                    List<String> physicianClinicList = StringListResponse.getSavedList("getPhysicianIdsByClinic");
                    List<String> allClinicPhysicians = StringListResponse.getSavedList("getPhysicianIdsByCompany");

                    for (ClinicChargesRuleData rule : rules) {
                        long lastPrescriptionDate = ClinicRuleUtil.getLastPrescriptionTime(clinicIds, broaderClinicIds,
                                physicianClinicList, allClinicPhysicians, rule, prescriptionData, prescriptions);
                        // Rules belonging to this prescription's physician gain score, so they
                        // rank first when a visit purpose group is sorted below.
                        if (rule.getPhysicianId() != null && rule.getPhysicianId().equals(prescriptionData.getPhysicianId())) {
                            rule.increaseScore();
                        }
                        if (ClinicRuleUtil.isRuleApplied(rule, lastPrescriptionDate, prescriptionData))
                            appliedRules.add(rule);
                    }
                }

            }

            // Rules sharing a visit purpose are grouped so only the best one is billed
            Map<String, List<ClinicChargesRuleData>> map = new HashMap<>();
            for (ClinicChargesRuleData rule : appliedRules) {
                VisitPurposeData visitPurposeData = rule.getVisitPurposeData();
                if (visitPurposeData != null) {
                    // Purposes that allow multiples bill every applied rule as its own line,
                    // without a visit purpose id or applied-rule id.
                    if (visitPurposeData.getCanMultiple() != null && visitPurposeData.getCanMultiple()) {
                        BillAmountData billAmountData = new BillAmountData();
                        billAmountData.setDescription(rule.getName());
                        billAmountData.setAmount(rule.getCharges());
                        addBillAmount(billAmountData);
                    } else {
                        // Other rules are grouped by visit purpose id, and only one rule per group
                        // is billed.
                        if (map.containsKey(visitPurposeData.getVisitPurposeId())) {
                            List<ClinicChargesRuleData> ruleList = map.get(visitPurposeData.getVisitPurposeId());
                            ruleList.add(rule);
                        } else {
                            List<ClinicChargesRuleData> rulesList = new ArrayList<>();
                            rulesList.add(rule);
                            map.put(visitPurposeData.getVisitPurposeId(), rulesList);
                        }
                    }
                }
            }

            for (Map.Entry<String, List<ClinicChargesRuleData>> entry : map.entrySet()) {
                // Collections.sort is stable, so sorting by charges ascending and then by score
                // descending leaves the cheapest rule first among equal scores. For example, A
                // (score 1, 300), B (score 1, 200) and C (score 2, 400) end as C, B, A, so C is
                // billed.
                sortChargesRulesByCharges(entry.getValue());
                sortChargesRulesByScore(entry.getValue());

                // Each group list is created holding one rule, so index 0 always exists.
                ClinicChargesRuleData rule = entry.getValue().get(0);
                VisitPurposeData visitPurposeData = rule.getVisitPurposeData();

                if (visitPurposeData != null) {
                    BillAmountData billAmountData = new BillAmountData();
                    billAmountData.setDescription(rule.getName());
                    billAmountData.setAmount(rule.getCharges());
                    billAmountData.setVisitPurposeId(visitPurposeData.getVisitPurposeId());
                    billAmountData.setAppliedRule(rule.getClinicsChargesRuleId());
                    addBillAmount(billAmountData);
                }
            }
        }
        // Guarantees at least one blank line to fill in when no rule produced any.
        if (billAmountDataList.size() == 0)
            addBillAmount(new BillAmountData());
    }

    /**
     * Orders by score, highest first.
     */
    public static void sortChargesRulesByScore(List<ClinicChargesRuleData> chargesRules) {
        Collections.sort(chargesRules, (p1, p2) -> p2.getScore().compareTo(p1.getScore()));
    }

    /**
     * Orders by charges, lowest first.
     */
    public static void sortChargesRulesByCharges(List<ClinicChargesRuleData> chargesRules) {
        Collections.sort(chargesRules, (p1, p2) -> p1.getCharges().compareTo(p2.getCharges()));
    }

    @Override
    public int getViewID() {
        return R.layout.dialog_prescription_bill;
    }

    private void calculateTotalAmount() {
        // For example, netAmount 500 and discount 50 give 450.
        totalAmount = netAmount - discount;
        tvTotalAmlount.setText(NumberUtils.convertFloatToString(totalAmount));
    }

    /**
     * Adds the data and its fragment together, so both lists stay aligned by position. The
     * fragment receives this dialog as its callback.
     */
    private void addBillAmount(BillAmountData billAmountData) {
        billAmountDataList.add(billAmountData);
        ClinicChargesFragment clinicChargesFragment = ClinicChargesFragment.getInstance(this, billAmountData);
        clinicChargesFragmentList.add(clinicChargesFragment);
        addFragment(clinicChargesFragment);
    }

    private void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // commit() schedules the transaction rather than running it immediately.
        fragmentManager.beginTransaction().add(layCharges.getId(), fragment).commit();
    }

    /**
     * Drops the fragment and its line from both lists. netAmount is not recalculated here.
     */
    @Override
    public void onClinicChargesFragmentRemove(ClinicChargesFragment chargesFragment) {
        clinicChargesFragmentList.remove(chargesFragment);
        billAmountDataList.remove(chargesFragment.getBillAmountData());
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().remove(chargesFragment).commit();
    }

    /**
     * Recomputes netAmount and keeps the percentage fixed while rescaling the discount. For
     * example, 10% with netAmount rising from 500 to 800 moves the discount from 50 to 80. Writing
     * etDiscount fires its watcher, which derives the percentage again from the new discount.
     */
    @Override
    public void calculateCharges() {
        calculateNetAmount();
        discount = (discountPercentage / 100) * netAmount;
        if (!etDiscount.getText().toString().equals("" + discount)) {
            etDiscount.setText(NumberUtils.convertFloatToString(discount));
        }
        calculateTotalAmount();
    }

    /**
     * Only each line's amount is summed; its count is not multiplied in.
     */
    private void calculateNetAmount() {
        netAmount = 0d;
        for (BillAmountData billAmountData : billAmountDataList) {
            netAmount = netAmount + billAmountData.getAmount();
        }
    }

    @Override
    public void onPostExecute(Object result, int requestID, Object... params) {
        super.onPostExecute(result, requestID, params);
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        switch (requestID) {
            case 182:
                CreatePrescriptionResponse response = (CreatePrescriptionResponse) result;
                if (response != null) {
                    if (!response.getError()) {
                        showToast(getString(R.string.prescription_added_successfully));
                        removeSavedData();
                        clearBackStackAndStartNextActivity(NewPrescriptionReviewActivity.HOME_CLASS);
                    } else {
                        showToast(response.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onBackgroundError(RestException re, Exception e, int requestID, Object... params) {
        super.onBackgroundError(re, e, requestID, params);
        switch (requestID) {
            case 182:
                showToast(getString(R.string.prescription_added_successfully));
                removeSavedData();
                clearBackStackAndStartNextActivity(NewPrescriptionReviewActivity.HOME_CLASS);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1003 and RESULT_OK submits the prescription.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            submitData();
        }
    }
}
