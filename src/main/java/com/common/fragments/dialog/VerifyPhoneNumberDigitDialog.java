/*
 * Confirms a matched patient by asking the user to type the hidden digits of the patient's phone
 * number. The dialog shows the patient's name, image and the visible leading and trailing digits
 * around the hidden part. The confirm button compares the entered text with the patient's hidden
 * digits. On a match it dismisses and passes the patient to the OnPatientVerify listener,
 * otherwise it shows a mismatch toast; cancel only dismisses.
 */
package com.common.fragments.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.common.R;

import galbeza.framework.fragments.BaseDialogFragment;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.utility.Util;

public class VerifyPhoneNumberDigitDialog extends BaseDialogFragment implements View.OnClickListener {

    private PatientData patientData;
    private OnPatientVerify onPatientVerifyListener;
    private EditText etDigits;

    /**
     * Both arguments are stored as given and later dereferenced without checks, so neither may be
     * null.
     */
    public static VerifyPhoneNumberDigitDialog getInstance(PatientData patientData, OnPatientVerify onPatientVerifyListener) {
        VerifyPhoneNumberDigitDialog fragment = new VerifyPhoneNumberDigitDialog();
        fragment.patientData = patientData;
        fragment.onPatientVerifyListener = onPatientVerifyListener;
        return fragment;
    }

    @Override
    public void initViews() {
        Button btnCancel = findView(R.id.btn_cancel);
        Button btnAddNew = findView(R.id.btn_add_new);
        TextView tvHint = findView(R.id.tv_digit_hint);

        setText(patientData.getName(), R.id.tv_patient_name);
        ImageView ivPatient = findView(R.id.iv_patient);
        Util.setUserImage(patientData.getImageUrl(), ivPatient, patientData.getGender());
        etDigits = findView(R.id.et_digits);

        String phoneNo = patientData.getHiddenPhoneNumber();
        // Inserts the masked phone number into the hint string resource.
        tvHint.setText(String.format(getString(R.string.hidden_no_digit), phoneNo));
        String firstDigits = patientData.getFirstTwoDigit();
        String lastDigits = patientData.getLastFourDigit();
        setText(firstDigits, R.id.tv_first_digit);
        setText(lastDigits, R.id.tv_last_digit);

        btnCancel.setOnClickListener(this);
        btnAddNew.setOnClickListener(this);
    }

    @Override
    public int getViewID() {
        return R.layout.dialog_matched_patinet_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full-screen style is set before super.onCreate runs.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
        super.onCreate(savedInstanceState);
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, "Select Language Dialog");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_add_new) {
            String digit = patientData.getHiddenFourDigitPhoneNumber();
            String enteredDigit = etDigits.getText().toString();
            // The comparison is exact with no trimming, so any extra space or character counts as
            // a mismatch.
            if (enteredDigit.equals(digit)) {
                // The dialog is dismissed before the listener is notified.
                dismiss();
                onPatientVerifyListener.onVerified(patientData);
            } else {
                showToast(R.string.phone_number_not_match);
            }
        }
    }

    /**
     * Callback that receives the patient only after the digits match.
     */
    public interface OnPatientVerify {
        void onVerified(PatientData patientData);
    }

}
