/*
 * Builds and edits the bill for one prescription. The charge lines and any saved bill come in
 * through the bundle. The user sets a discount percentage, payable amount, paid amount, payment
 * method and dates, and the screen recomputes totals and payment status on every edit. Each
 * numeric field has a text watcher that parses its text into a field and calls calculateCharges,
 * which chains calculateNetAmount and calculateTotalAmount over shared double fields and writes
 * the results to labels. Saving copies those fields into the prescription's BillData in
 * setBillData and sends it with executeTask. onPostExecute then switches on the task code to close
 * the screen, print or refresh the generated-by list.
 */
package com.common.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.common.R;
import com.common.enums.PaymentMethod;
import com.common.enums.PaymentStatus;
import com.common.models.billing.BillTemplateResponse;
import com.common.utils.CommonApiRequestGenerator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.billing.BillAmountData;
import galbeza.framework.models.billing.BillData;
import galbeza.framework.models.billing.BillGeneratedByData;
import galbeza.framework.models.billing.BillGeneratedByResponse;
import galbeza.framework.models.prescriptions.CreatePrescriptionResponse;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.RaltatroDateUtils;
import galbeza.framework.utility.Util;

public class PrescriptionBillActivity extends BaseActivity {

    private EditText etDiscount,etPayableAmount,etPaidAmount, etBillComments, etBillSummary,
            etReceivedBy, etAdmitDate, etDischargeDate;

    private CheckBox cbWasPatientHospitalized;
    private Spinner spPaymentMethod;
    private PrescriptionData prescriptionData;
    private Switch swEdit;
    /**
     * Spinner entries in enum declaration order; a spinner position is used as an index into this
     * list both when prefilling and when saving the chosen method's code.
     */
    private List<PaymentMethod> paymentMethodList = new ArrayList();
    /**
     * Charge lines copied from the bundle's bill; every total is summed from this list, and an
     * empty list stops validateData.
     */
    private List<BillAmountData> billAmountDataList = new ArrayList();
    /**
     * These figures hold the results of the most recent calculation and are read directly by
     * setBillData, so what is saved is whatever the last edit produced.
     */
    private double netAmount = 0;
    private double discount = 0;
    private double totalAmount = 0;
    private double discountPercentage = 0;
    private double roundOff = 0;
    private double payableAmount = 0;
    /**
     * Amount taken before this bill, loaded from the saved bill; it is subtracted both from the
     * default payable and from what remains due.
     */
    private double advanceCollected = 0;
    private double paidAmount = 0;
    private double remainAmount = 0;
    DecimalFormat decimalFormat;
    /**
     * Assigned only in calculateCharges (prefillData's local of the same name does not touch it);
     * setBillData and validateData read it.
     */
    PaymentStatus paymentStatus;
    private AutoCompleteTextView actvGeneratedBy;
    private ArrayAdapter<BillGeneratedByData> billGeneratedByDataArrayAdapter;
    private double subTotal = 0;
    private double cgst = 0;
    private double sgst = 0;
    private double igst = 0;
    /**
     * Chosen by the button pressed and read when the save reply (task 494) arrives, to decide
     * between printing and closing.
     */
    private boolean isPrint=false;
    /**
     * Backing list for the generated-by dropdown; refilled in place when task 4776 returns, after
     * which the current adapter is notified.
     */
    private List<BillGeneratedByData> generatedByDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_bill);
        setToolbar();

        // Two fixed decimals, e.g. 650 formats as 650.00 in the due and subtotal labels.
        decimalFormat = new DecimalFormat("0.00");
        paymentMethodList.addAll(Arrays.asList(PaymentMethod.values()));

        etDiscount = findViewById(R.id.et_discount);
        etPayableAmount = findViewById(R.id.et_payable_amount);
        spPaymentMethod = findViewById(R.id.sp_payment_method);
        etBillComments = findViewById(R.id.et_bill_comments);
        etPaidAmount = findViewById(R.id.et_paid_amt);
        etBillSummary = findViewById(R.id.et_bill_summery);
        etAdmitDate = findViewById(R.id.et_admit_date);
        etDischargeDate = findViewById(R.id.et_discharge_date);
        cbWasPatientHospitalized = findViewById(R.id.cb_patient_hospitalized);
        etReceivedBy = findViewById(R.id.et_recived_by);
        actvGeneratedBy = findViewById(R.id.et_generated_by);
        // The reply is handled under task code 4776, which refills generatedByDataList and
        // refreshes the adapter built by setGeneratedBy.
        getBillGeneratedByUser();
        setGeneratedBy();

        actvGeneratedBy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each non-empty edit rebuilds the adapter over the current list; clearing the
                // text skips the rebuild.
                if (charSequence.length() > 0) {
                    setGeneratedBy();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cbWasPatientHospitalized.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The admit and discharge fields are shown only while the box is checked;
                // prefillData checks it when the saved bill has both dates.
                if (isChecked) {
                    showVisibility(R.id.lay_date);
                } else {
                    hideVisibility(R.id.lay_date);
                }
            }
        });
        // Every id here is routed to onClick, including the two date fields, which open date
        // pickers.
        setOnClickListener(R.id.btn_save_bill, R.id.btn_print_and_save, R.id.iv_close, R.id.iv_delete_discount, R.id.et_admit_date, R.id.et_discharge_date, R.id.btn_request_payment);
        selectPaymentMethod();

        etDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty or non-numeric text counts as a 0% discount; the parsed value is used
                    // as typed, with no range check.
                    discountPercentage = Double.parseDouble(s.toString().trim());
                } catch (NumberFormatException e) {
                    discountPercentage = 0;
                }
                // Recalculate before copying subTotal, so the payable field gets the subtotal with
                // the new percentage, less the advance. The setText below fires the payable
                // watcher, which reparses the payable amount and runs calculateCharges a second time.
                calculateCharges();
                etPayableAmount.setText(""+(subTotal-advanceCollected));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPayableAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Payable is what the user agrees to collect; any gap between it and subTotal
                    // minus advance becomes roundOff. Empty text counts as 0, so with subTotal 900
                    // and advance 200 the whole 700 becomes round-off.
                    payableAmount = Double.parseDouble(s.toString().trim());
                } catch (NumberFormatException e) {
                    payableAmount = 0;
                }
                calculateCharges();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPaidAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The paid amount changes only remainAmount and the status, not roundOff;
                    // empty text counts as 0.
                    paidAmount = Double.parseDouble(s.toString().trim());
                } catch (NumberFormatException e) {
                    paidAmount = 0;
                }
                calculateCharges();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after all watchers are attached, so each setText it makes drives the same
        // recalculation as a user edit.
        prefillData();
    }

    private void setToolbar() {
        // The title is set only when the whole physician profile chain is present; otherwise the
        // label keeps its layout text.
        if (prescriptionData != null && prescriptionData.getPhysicianData() != null && prescriptionData.getPhysicianData().getProfile() != null)
            setText(prescriptionData.getPhysicianData().getProfile().getFullname() + ", Prescription ID :" + prescriptionData.getPrescriptionNo(), R.id.tv_physician_name);
    }

    public void selectAdmitDate() {
        // The picker opens on today's date, not on any date already in the field. The chosen day
        // is written back as dd-MM-yyyy, the text setBillData later sends as the start date.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                etAdmitDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    public void selectDischargeDate() {
        // Same as selectAdmitDate, but fills the discharge field that setBillData sends as the end
        // date.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                etDischargeDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private void prefillData() {
        // Without a prescription nothing is filled; without a saved bill only the received-by name
        // is set.
        if (prescriptionData != null) {
            if (prescriptionData.getPatientData() != null)
                etReceivedBy.setText(prescriptionData.getPatientData().getFullName());
            BillData billData = prescriptionData.getBillData();
            if (billData != null) {
                if(billData.getAdvanceCollected()!=null){
                    // A missing advance leaves the field at 0.
                    advanceCollected=billData.getAdvanceCollected();
                }
                calculateNetAmount();
                double discount = billData.getDiscount();
                // Derives a percentage from the stored discount amount, e.g. 150 off 1000 gives
                // 15. The etDiscount text set below fires its watcher and replaces this value with
                // the stored percentage, or with 0 when none is stored.
                if (netAmount != 0) discountPercentage = (discount / netAmount) * 100;
                else
                    discountPercentage = 0;

                if(billData.getDiscountPercentage()!=null)etDiscount.setText(""+billData.getDiscountPercentage());
                else etDiscount.setText("0");
                etBillComments.setText(billData.getComments());
                // A stored 0 leaves the paid field empty. The paid watcher reads that as 0, but
                // validateData rejects it until the user types an amount.
                if(billData.getPaidAmount()==0){
                    etPaidAmount.setText("");
                }else {
                    etPaidAmount.setText(""+billData.getPaidAmount());
                }
                etBillSummary.setText(billData.getSummary());
                if (billData.getStartDate() != null && !billData.getStartDate().isEmpty() && billData.getEndDate() != null && !billData.getEndDate().isEmpty()) {
                    cbWasPatientHospitalized.setChecked(true);
                    etAdmitDate.setText(billData.getStartDate());
                    etDischargeDate.setText(billData.getEndDate());
                } else cbWasPatientHospitalized.setChecked(false);
                // The method is looked up by its stored code, and its index in paymentMethodList
                // becomes the spinner selection; an unknown code leaves the spinner unchanged.
                PaymentMethod paymentMethod = PaymentMethod.findByCode(billData.getPaymentMethod());
                if (paymentMethod != null)
                    spPaymentMethod.setSelection(paymentMethodList.indexOf(paymentMethod));
                PaymentStatus paymentStatus = PaymentStatus.findByCode(billData.getPaymentStatus());
                if (paymentStatus != null)
                    setText(paymentStatus.getName(), R.id.tv_payment_status);
                // This label is overwritten with subTotal by the payable watcher that the next
                // setText fires.
                setText("₹ " + netAmount, R.id.tv_total_amount);
                // The default payable is subTotal less the advance, which makes roundOff 0 on the
                // recalculation it triggers; e.g. subTotal 900 and advance 200 give 700, and 900 -
                // 700 - 200 = 0.
                etPayableAmount.setText(""+(subTotal-advanceCollected));
                // Setting this text fires the generated-by watcher, which rebuilds the dropdown
                // adapter.
                if (billData.getGeneratedBy() != null)
                    actvGeneratedBy.setText(billData.getGeneratedBy());
            }
        }
    }

    private void setGeneratedBy() {

        // A new adapter is made on each call over the shared generatedByDataList, and
        // onPostExecute notifies whichever adapter is current at that moment.
        billGeneratedByDataArrayAdapter = new ArrayAdapter<BillGeneratedByData>(
                this, R.layout.row_spinner_dropdown, generatedByDataList);
        actvGeneratedBy.setAdapter(billGeneratedByDataArrayAdapter);
        actvGeneratedBy.setThreshold(0);

        actvGeneratedBy.setOnItemClickListener((parent, view, position, id) -> {
        });
    }


    @Override
    protected void loadBundle(Bundle bundle) {
        super.loadBundle(bundle);
        if (bundle != null) {
            // The caller's prescription; its charge lines are copied into billAmountDataList, and
            // setBillData later writes that list back as the bill's amount data.
            prescriptionData = (PrescriptionData) bundle.getSerializable("KEY_SERIALIZABLE_OBJECT");
            if (prescriptionData.getBillData() != null && prescriptionData.getBillData().getAmountData() != null) {
                billAmountDataList.addAll(prescriptionData.getBillData().getAmountData());
            }

        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    public void calculateCharges() {
        // Sums the charges first, then reapplies the percentage to the whole net amount, giving
        // the same discount as the per-line sum built in calculateNetAmount.
        calculateNetAmount();
        discount = (discountPercentage / 100) * netAmount;
        calculateTotalAmount();
        remainAmount = totalAmount - paidAmount - advanceCollected;
        setText("₹ "+decimalFormat.format(remainAmount), R.id.tv_due_amt);
        // PENDING only when paid plus advance is exactly 0; any positive remainder is PARTIAL;
        // zero or a negative (overpaid) remainder is PAID. E.g. total 850, advance 200 and paid 0
        // leave 650 due, which reads PARTIAL.
        if (remainAmount == totalAmount) {
            paymentStatus = PaymentStatus.PENDING;
        } else if (remainAmount > 0) {
            paymentStatus = PaymentStatus.PARTIAL;
        } else {
            paymentStatus = PaymentStatus.PAID;
        }
        setText(paymentStatus.getName(), R.id.tv_payment_status);
    }

    public void calculateTotalAmount() {
        // subTotal is the bill after discount and taxes; e.g. net 1000 at 10% with zero taxes
        // gives 900.
        subTotal = netAmount - discount + cgst + sgst + igst;
        // roundOff is the part of subTotal not covered by payable plus advance. With subTotal 900,
        // advance 200 and payable 650 it is 50, shown as waived off, and totalAmount becomes 850.
        // A payable of 750 gives -50 and raises totalAmount to 950.
        roundOff = subTotal - payableAmount-advanceCollected;
        if (roundOff != 0) {
            showVisibility(R.id.tv_waived_off);
            setText("₹ "+decimalFormat.format(roundOff) + " waived off", R.id.tv_waived_off);
        } else hideVisibility(R.id.tv_waived_off);
        totalAmount = subTotal - roundOff;
        // The advance panel is shown only when an advance exists; tv_remaining shows subTotal less
        // the advance, before any round-off.
        if(advanceCollected>0){
            showVisibility(R.id.lay_advance);
            setText("₹"+advanceCollected,R.id.tv_advance);
            setText("₹"+(subTotal-advanceCollected),R.id.tv_remaining);
        }
        // The total label shows subTotal, not totalAmount, so a waived amount appears only in its
        // own label.
        setText("₹ " + Util.getDecimal(subTotal), R.id.tv_total_amount);
        remainAmount = totalAmount - paidAmount - advanceCollected;
    }

    public void calculateNetAmount() {
        // Both totals restart from zero on each call, so the list can be summed again on every
        // edit without doubling.
        netAmount = 0;
        discount = 0;
        for (BillAmountData billAmountData : billAmountDataList) {
            netAmount = netAmount + billAmountData.getAmount();
            // Each line's discount uses the current percentage; e.g. 10% of a 400 line adds 40.
            double itemDiscount=(discountPercentage / 100) * billAmountData.getAmount();
            discount=discount+itemDiscount;
        }
        setText("₹ " + decimalFormat.format(netAmount), R.id.tv_subtotal_amount);
    }

    public void selectPaymentMethod() {
        spPaymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapter shows each PaymentMethod through its toString.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, paymentMethodList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPaymentMethod.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Save and print-and-save differ only in isPrint; both validate, copy the figures into
        // BillData and submit.
        if (id == R.id.btn_save_bill) {
            if (validateData()) {
                isPrint=false;
                setBillData();
                submitBillData();
            }
        }
        if (id == R.id.btn_print_and_save) {
            if (validateData()) {
                isPrint=true;
                setBillData();
                submitBillData();
            }
        }
        if (id == R.id.iv_close) {
            finish();
        }
        if (id == R.id.iv_delete_discount) {
            // Writes 0.0 into the discount field, whose watcher recalculates and resets payable to
            // the full subtotal less the advance.
            discountPercentage = 0;
            etDiscount.setText("" + discountPercentage);
        }
        if (id == R.id.et_admit_date) {
            selectAdmitDate();
        }
        if (id == R.id.et_discharge_date) {
            selectDischargeDate();
        }
        // Request payment builds the bill data without calling validateData and sends the whole
        // prescription as task 4164.
        if(id==R.id.btn_request_payment){
            setBillData();
            requestPayment();
        }


    }

    private void setBillData() {
        // Reuses the prescription's bill when present, otherwise attaches a new one, so
        // submitBillData sends this same prescriptionData object.
        BillData billData = prescriptionData.getBillData();
        if (billData == null) {
            billData = new BillData();
            prescriptionData.setBillData(billData);
        }
        billData.setAmountData(billAmountDataList);
        // A bill number is generated only once, and only when the prescription has both clinic and
        // physician data.
        if ((prescriptionData.getBillData().getBillNumber() == null) && prescriptionData.getClinicData() != null && prescriptionData.getPhysicianData() != null) {
            String billId = Util.generateCode("", prescriptionData);
            billData.setBillNumber(billId);
        }
        // The bill date is reset to the current time on every save, in dd-MM-yyyy HH:mm:ss form.
        billData.setBillDate(RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy HH:mm:ss"));
        billData.setDiscount(discount);
        billData.setCgst(cgst);
        billData.setSgst(sgst);
        billData.setIgst(igst);
        billData.setPaidAmount(paidAmount);
        billData.setTotalAmount(totalAmount);
        // The spinner position indexes paymentMethodList, matching the order the adapter was built
        // from.
        billData.setPaymentMethod(paymentMethodList.get(spPaymentMethod.getSelectedItemPosition()).getCode());
        billData.setPaymentStatus(paymentStatus.getCode());
        billData.setPrescriptionNumber(prescriptionData.getPrescriptionNo());
        billData.setPrescriptionBillId(prescriptionData.getBillData().getPrescriptionBillId());
        billData.setComments(etBillComments.getText().toString().trim());
        billData.setSubTotal(subTotal);
        billData.setRoundOffAmount(roundOff);
        billData.setRemainingAmount(remainAmount);
        billData.setPayableAmount(payableAmount);
        billData.setDiscountPercentage(discountPercentage);
        billData.setSummary(etBillSummary.getText().toString().trim());
        billData.setStartDate(etAdmitDate.getText().toString().trim());
        billData.setEndDate(etDischargeDate.getText().toString().trim());
        billData.setReceivedBy(etReceivedBy.getText().toString().trim());
        billData.setGeneratedBy(actvGeneratedBy.getText().toString().trim());
    }

    private void requestPayment(){
        executeTask(4164,CommonApiRequestGenerator.requestPayment(prescriptionData));
    }

    public void getPrescriptionBill(String prescriptionId) {
        executeTask(4171, CommonApiRequestGenerator.getPrescriptionBillHtml(prescriptionId));
    }

    public void getBillGeneratedByUser() {
        executeTask(4776, CommonApiRequestGenerator.getBillGeneratedByClinicId());
    }

    public void submitBillData() {
        // The task codes passed to executeTask are the keys onPostExecute switches on: 494 save,
        // 4171 bill HTML, 4776 generated-by list, 4164 payment request.
        executeTask(494, CommonApiRequestGenerator.savePrescriptionBill(prescriptionData));
    }

    public boolean validateData() {
        // Checks run in order and stop at the first failure, each with a toast: no charge lines,
        // an empty paid field, then a non-pending status with no method chosen.
        if (CollectionUtils.isEmpty(billAmountDataList)) {
            showToast(getString(R.string.empty_bill_amount));
            return false;
        }
        if(etPaidAmount.getText().toString().trim().isEmpty()){
            showToast("Please enter amount paid!");
            return false;
        }
        if (paymentStatus != PaymentStatus.PENDING && spPaymentMethod.getSelectedItemPosition() == PaymentMethod.SELECT_PAYMENT_METHOD.getCode()) {
            showToast(getString(R.string.empty_pyment_method));
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Object result, int taskCode, Object... params) {
        super.onPostExecute(result, taskCode, params);
        // A null result from any task shows only the server error toast; no state or screen
        // changes.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        switch (taskCode) {
            case 494:
                CreatePrescriptionResponse response = (CreatePrescriptionResponse) result;
                if (!response.getError()){
                    showToast("Bill Added Successfully");
                    // After a successful save, printing fetches the bill HTML by the appointment
                    // id in the response instead of closing the screen.
                    if(isPrint){
                        getPrescriptionBill(response.getData().getAppointmentId());
                    }else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }else {
                    showToast(response.getMessage());
                }
                break;
            case 4776:
                BillGeneratedByResponse billGeneratedByResponse = (BillGeneratedByResponse) result;
                if (billGeneratedByResponse.getData() != null) {
                    generatedByDataList.clear();
                    generatedByDataList.addAll(billGeneratedByResponse.getData());
                    billGeneratedByDataArrayAdapter.notifyDataSetChanged();
                }
                break;
            case 4171:
                BillTemplateResponse templateResponse = (BillTemplateResponse) result;
                if (!templateResponse.getError()) {
                    // The style and body are wrapped into one HTML document, and the first
                    // device-width viewport tag is replaced with a fixed 720 width before the
                    // print screen opens.
                    String printString= "<!DOCTYPE html><html lang='en'>" + templateResponse.getData().getStyle() + templateResponse.getData().getBody() + "</html>";
                    printString=printString.replaceFirst("<meta name='viewport' content='width=device-width'>","<meta name='viewport' content='width=720'>");
                    PrintWebViewActivity.startActivity(PrescriptionBillActivity.this, printString, (PrescriptionData) null);
                } else {
                    showToast(templateResponse.getMessage());
                }
                break;
            case 4164:
                BaseApiResponse payResponse=(BaseApiResponse)result;
                // Only a success message is shown; an error reply shows nothing.
                if(!payResponse.getError()){
                    showToast(payResponse.getMessage());
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen returns request code 1003 with OK, this screen passes OK on to its own
        // caller and closes.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
