package com.raltatro.receptionists.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.raltatro.receptionists.R;
import com.raltatro.receptionists.utils.ApiRequestGenerator;
import com.raltatro.receptionists.utils.MixpanelUtil;

import galbeza.framework.models.BaseApiResponse;

/**
 * First registration step: takes a ten-character phone number and asks the server about it before
 * moving on to verification.
 */
public class EnterPhoneNumberActivity extends AppBaseActivity {
    private EditText etPhonNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_phone_number);
        initToolBar("Registration");
        etPhonNumber = findViewById(R.id.et_phonenumber);
        setOnClickListener(R.id.btn_next);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            String phoneNumber = etPhonNumber.getText().toString().trim();
            // Only the trimmed length is checked, so exactly 10 characters pass; whether they are
            // digits is not checked here.
            if (phoneNumber.length() != 10) {
                showToast(R.string.error_invalid_mobile);
                return;
            }
            getUserByPhoneNumber(phoneNumber);
            // Logged once the request is queued, before and regardless of the server's answer.
            MixpanelUtil.trackEvent("Next Button Of Phone Number Screen Clicked", null);
        }

    }

    private void getUserByPhoneNumber(String phone) {
        executeTask(350, ApiRequestGenerator.getUserByPhoneNumber(phone), phone);
    }

    @Override
    public void onPostExecute(Object data, int reqID, Object... params) {
        super.onPostExecute(data, reqID, params);
        if (data == null) {
            showToast(R.string.server_error);
            return;
        }

        // 350 is the request code passed to executeTask above; the two must stay equal.
        if (reqID == 350) {
            BaseApiResponse response = (BaseApiResponse) data;
            if (response.getError()) {
                showToast(response.getMessage());
                return;
            }
            Bundle bundle = new Bundle();
            // The number passed on is the trimmed one that was checked and sent, whatever the
            // field holds now.
            bundle.putString("phone_number", (String) params[1]);
            startNextActivity(bundle, VerifyPhoneNumberActivity.class);
        }
    }

    @Override
    protected String getScreenName() {
        return "Enter Phone Number Screen";
    }
}
