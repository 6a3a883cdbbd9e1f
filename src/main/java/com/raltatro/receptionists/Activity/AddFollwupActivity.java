/*
 * Screen for setting or rescheduling a prescription's follow-up date and sending it to the server.
 * The prescription arrives through loadBundle, and onCreate uses it to choose the toolbar title
 * and prefill the date field. The field is then filled from a preset button or a date picker. On
 * submit, addFollowup writes the date into the same prescription object and sends it under request
 * code 4148, and onPostExecute closes the screen with RESULT_OK once the server reports success.
 */
package com.raltatro.receptionists.Activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.raltatro.receptionists.R;
import com.raltatro.receptionists.utils.ApiRequestGenerator;

import java.util.Calendar;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.utility.RaltatroDateUtils;

public class AddFollwupActivity extends AppBaseActivity {

    /**
     * Prescription handed in by the caller; it is edited in place and sent back whole in the
     * follow-up request.
     */
    PrescriptionData prescriptionData;
    /**
     * Holds the chosen date as dd-MM-yyyy text; every preset and the picker write here, and this
     * text is what addFollowup submits.
     */
    EditText etDate;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_follwup);
        // A prescription that already carries a follow-up date is treated as a reschedule; with no
        // prescription, or no date on it, the Add title is used.
        if (prescriptionData != null && prescriptionData.getFollowUpDate() != null)
            initToolBar("Reschedule Follow up");
        else
            initToolBar("Add Follow up");
        etDate = findViewById(R.id.et_followup_date);
        if (prescriptionData != null)
            etDate.setText(prescriptionData.getFollowUpDate());

        setOnClickListener(R.id.tv_five_days, R.id.tv_fiften_days, R.id.tv_two_month, R.id.tv_three_month, R.id.tv_week, R.id.tv_month, R.id.et_followup_date, R.id.btn_submit);

    }

    @Override
    protected void loadBundle(Bundle bundle) {
        if (bundle != null)
            prescriptionData = (PrescriptionData) bundle.getSerializable("prescription_data");
    }

    @Override
    public void onClick(View v) {
        // The calendar starts at the current moment, so every preset counts from today.
        Calendar c = Calendar.getInstance();
        super.onClick(v);
        switch (v.getId()) {
            // Each preset adds a fixed number of days to today, counting a month as 30 days. A
            // result that lands on Sunday moves to Monday. For example, from a Tuesday, +5 lands on
            // a Sunday and becomes the next Monday.
            case R.id.tv_five_days:
                c.add(Calendar.DAY_OF_MONTH, 5);
                if(c.get(Calendar.DAY_OF_WEEK)== Calendar.SUNDAY)
                    c.add(Calendar.DAY_OF_MONTH, 1);
                etDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
                break;
            case R.id.tv_fiften_days:
                c.add(Calendar.DAY_OF_MONTH, 15);
                if(c.get(Calendar.DAY_OF_WEEK)== Calendar.SUNDAY)
                    c.add(Calendar.DAY_OF_MONTH, 1);
                etDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
                break;
            case R.id.tv_two_month:
                c.add(Calendar.DAY_OF_MONTH, 60);
                if(c.get(Calendar.DAY_OF_WEEK)== Calendar.SUNDAY)
                    c.add(Calendar.DAY_OF_MONTH, 1);
                etDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
                break;
            case R.id.tv_three_month:
                c.add(Calendar.DAY_OF_MONTH, 90);
                if(c.get(Calendar.DAY_OF_WEEK)== Calendar.SUNDAY)
                    c.add(Calendar.DAY_OF_MONTH, 1);
                etDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
                break;
            case R.id.tv_week:
                c.add(Calendar.DAY_OF_MONTH, 7);
                if(c.get(Calendar.DAY_OF_WEEK)== Calendar.SUNDAY)
                    c.add(Calendar.DAY_OF_MONTH, 1);
                etDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
                break;
            case R.id.tv_month:
                c.add(Calendar.DAY_OF_MONTH, 30);
                if(c.get(Calendar.DAY_OF_WEEK)== Calendar.SUNDAY)
                    c.add(Calendar.DAY_OF_MONTH, 1);
                etDate.setText(RaltatroDateUtils.formatDate(c.getTime(), "dd-MM-yyyy"));
                break;
            // Tapping the date field opens the date picker.
            case R.id.et_followup_date:
                selectDate();
                break;
            case R.id.btn_submit:
                addFollowup();
                break;
        }
    }

    public void selectDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The picker opens on today and puts no lower bound on the date. monthOfYear is zero-based
        // like Calendar.MONTH, so it passes straight into calendar.set; picking 5 March gives
        // monthOfYear 2, and the field shows 05-03 followed by the year.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                calendar.set(year, monthOfYear, dayOfMonth);
                etDate.setText(RaltatroDateUtils.formatDate(calendar.getTime(), "dd-MM-yyyy"));
            }
        }, year, month, day);

        datePickerDialog.show();

    }

    public void addFollowup() {
        prescriptionData.setFollowUpRequired(true);
        // An empty field stops here with a toast, so no request is sent without a date.
        if(etDate.getText().toString().isEmpty()){
            showToast("Please select date");
            return;
        }
        prescriptionData.setFollowUpDate(etDate.getText().toString());
        // 4148 is the request code that onPostExecute checks to recognise this reply.
        executeTask(4148, ApiRequestGenerator.addFollowup(prescriptionData));
    }

    @Override
    public void onPostExecute(Object result, int apiCode, Object... params) {
        hideProgressBar();
        if (apiCode == 4148) {
            BaseApiResponse response = (BaseApiResponse) result;
            // On a null or error response nothing is shown and the screen stays open.
            if (response != null && !response.getError()) {
                showToast(response.getMessage());
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
