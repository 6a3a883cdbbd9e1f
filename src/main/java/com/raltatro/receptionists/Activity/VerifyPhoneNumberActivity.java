/*
 * Verifies the typed OTP for the phone number received in the bundle, sending both under code 351.
 * When verification succeeds it opens ReceptionistRegActivity with the phone number and, when the
 * reply includes it, the receptionist data.
 */
package com.raltatro.receptionists.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.models.login.VerifyOtpData;
import com.common.models.login.VerifyOtpRequest;
import com.common.models.login.VerifyOtpResponse;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.utils.ApiRequestGenerator;
import com.raltatro.receptionists.utils.MixpanelUtil;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.receptionist.ReceptionistData;

public class VerifyPhoneNumberActivity extends AppBaseActivity {

    /**
     * Set by loadBundle from "phone_number"; it is sent with the OTP and passed on to
     * registration.
     */
    private String phoneNumber;
    private EditText etOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_number);
        initToolBar("Registration");
        setOnClickListener(R.id.btn_next);
        etOtp = findViewById(R.id.et_otp);
    }

    @Override
    protected void loadBundle(Bundle bundle) {
        phoneNumber = bundle.getString("phone_number");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
               // The input is trimmed first, so input made only of spaces counts as empty, shows a
               // field error and sends nothing.
               String otp = etOtp.getText().toString().trim();
                if (TextUtils.isEmpty(otp)) {
                    setError(R.id.et_otp, R.string.empty_otp);
                    return;
                }
                verifyOtp(otp);
                MixpanelUtil.trackEvent("Next Button Of Verify Phone Number Screen Clicked", null);
                break;
        }
    }

    private void verifyOtp(String otp) {
        VerifyOtpRequest verifyOtpRequest = new VerifyOtpRequest();
        verifyOtpRequest.setPhoneNumber(phoneNumber);
        verifyOtpRequest.setOtp(otp);
        HttpParamObject httpParamObject = ApiRequestGenerator.verifyOtp(verifyOtpRequest);
        executeTask(351, httpParamObject);
    }

    @Override
    public void onPostExecute(Object result, int apiCode, Object... data) {
        super.onPostExecute(result, apiCode, data);
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        switch (apiCode) {
            case 351:
                // The bundle gets receptionist data under "KEY_SERIALIZABLE_OBJECT" only when the
                // reply has no error and both the data and its receptionist data are present.
                Bundle bundle = new Bundle();
                VerifyOtpResponse verifyOtpResponse = (VerifyOtpResponse) result;
                if (!verifyOtpResponse.getError()) {
                    VerifyOtpData verifyOtpData = verifyOtpResponse.getData();
                    if (verifyOtpData != null) {
                        ReceptionistData receptionistData = verifyOtpData.getReceptionistData();
                        if (receptionistData != null) {
                            bundle.putSerializable("KEY_SERIALIZABLE_OBJECT", receptionistData);
                        }
                    }
                }
                // Any error, "INV_OTP" or another, stops here. A verified number moves on to
                // registration, possibly without receptionist data.
                if (verifyOtpResponse.getError() || "INV_OTP".equals(verifyOtpResponse.getCode())) {
                    showToast(verifyOtpResponse.getMessage());
                    return;
                }
                // The phone number is added after the checks, so the next screen always receives
                // it along with any receptionist data.
                bundle.putString("phone_number", phoneNumber);
                startNextActivity(bundle, ReceptionistRegActivity.class);
                break;
        }
    }

    @Override
    protected String getScreenName() {
        return "Verify Phone Number Screen";
    }
}
