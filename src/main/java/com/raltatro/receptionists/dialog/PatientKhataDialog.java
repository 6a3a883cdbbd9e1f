/*
 * A full-screen dialog records a payment amount and a note against one appointment. getInstance
 * keeps the appointment id, and initViews connects save and cancel to onClick. submitData checks
 * the amount, wraps it with the note in AccountData inside an AppointmentData, and sends it with
 * request code 4786. onPostExecute closes the dialog on success or shows the server's message on
 * error.
 */
package com.raltatro.receptionists.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.raltatro.receptionists.R;

import galbeza.framework.fragments.BaseDialogFragment;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.account.AccountData;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.utility.BaseApiRequestGenerator;

public class PatientKhataDialog extends BaseDialogFragment {
    /**
     * Set only by getInstance. submitData copies it into the AppointmentData it sends.
     */
    private String appointmentId;

    public static PatientKhataDialog getInstance(String appointmentId) {
        PatientKhataDialog patientKhataDialog = new PatientKhataDialog();
        patientKhataDialog.appointmentId = appointmentId;
        return patientKhataDialog;
    }

    @Override
    public void initViews() {
        // Sends taps on both buttons to onClick below.
        setOnClickListener(R.id.btn_save, R.id.btn_cancel);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save) {
            submitData();
        }
        if (view.getId() == R.id.btn_cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate, so it is already in place when the dialog is
        // created later.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
        super.onCreate(savedInstanceState);
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Any exception thrown by show is swallowed, so a failed show leaves no dialog and reports
        // no error.
        try {
            show(fragmentManager, "Patient Khata Dialog");
        } catch (Exception ignored) {

        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public int getViewID() {
        return R.layout.layout_patient_khata_dialog;
    }

    public void submitData() {
        // An empty amount or one that is not a number is rejected here; the text is parsed as a
        // Double, e.g. "250.50" gives 250.5.
        if (getEditText(R.id.et_amount).isEmpty()) {
            showToast("Please Enter Amount");
            return;
        }
        AppointmentData appointmentData = new AppointmentData();
        appointmentData.setAppointmentId(appointmentId);
        AccountData accountData = new AccountData();
        try {
            accountData.setAmount(Double.valueOf(getEditText(R.id.et_amount)));
        } catch (NumberFormatException e) {
            showToast("Please Enter valid Amount");
            return;
        }
        // The note is sent exactly as typed and may be empty.
        accountData.setNote(getEditText(R.id.et_note));
        appointmentData.setAccountsData(accountData);
        // onPostExecute matches request code 4786 to recognise the reply to this update.
        executeTask(4786, BaseApiRequestGenerator.updateAccount(appointmentData));
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        super.onPostExecute(result, requestCode, params);
        // A null result shows the server_error text and leaves the dialog open, so the user can
        // press save again.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        if (4786 == requestCode) {
            BaseApiResponse baseApiResponse = (BaseApiResponse) result;
            // On an error flag, the dialog stays open showing the server's message; only a reply
            // without an error closes it.
            if (baseApiResponse.getError()) {
                showToast(baseApiResponse.getMessage());
            } else {
                dismiss();
            }
        }
    }
}
