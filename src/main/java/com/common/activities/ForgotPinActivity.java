/*
 * Asks the server to send a forgotten PIN to the user's email address or mobile number. Picking a
 * radio button reveals the input and submit button and switches the keyboard and hint to match.
 * Submit validates the value for the chosen type, then sends request 134 with the generator's
 * headers removed. A successful response returns the one-time password to the caller under
 * "passpin" and closes the screen.
 */
package com.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.common.R;
import com.common.models.forget_pin.ForgetPinData;
import com.common.models.forget_pin.ForgetPinResponse;
import com.common.utils.CommonApiRequestGenerator;
import com.google.android.material.textfield.TextInputLayout;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.utility.Util;

public class ForgotPinActivity extends BaseActivity {

    private EditText etValue;
    private RadioGroup radioGroup;
    private TextInputLayout tilValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pin);
        initToolBar(getString(R.string.forgot_pin));
        etValue = findViewById(R.id.et_mobilenum);
        tilValue = findViewById(R.id.til_value);
        radioGroup = findViewById(R.id.rg_email_phone);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                showVisibility(R.id.btn_submit, R.id.lay_input);
                // Reads the group's checked id rather than the checkedId argument; while this
                // listener runs, both refer to the same button.
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.rb_email) {
                    etValue.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                    tilValue.setHint(getString(R.string.please_enter_your_registered_email_address));
                } else if (checkedRadioButtonId == R.id.rb_mobile) {
                    etValue.setInputType(InputType.TYPE_CLASS_PHONE);
                    tilValue.setHint(getString(R.string.please_enter_your_registered_mobile_number));
                }
            }


        });

        setOnClickListener(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Stays empty if neither button is checked; the checks below then report the phone-number
        // error and validate the value as a phone number.
        String type = "";
        String value = "";
        if (i == R.id.btn_submit) {
            int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
            if (checkedRadioButtonId == R.id.rb_email) {
                type = getString(R.string.type_email);
            } else if (checkedRadioButtonId == R.id.rb_mobile) {
                type = getString(R.string.type_phone);
            }
            value = getEditText(R.id.et_mobilenum);
            // The empty check runs first, so the format checks below only ever see non-empty
            // input.
            if (TextUtils.isEmpty(value)) {
                if (getString(R.string.type_email).equals(type)) {
                    showErrorDialog(R.string.error_empty_email);
                } else {
                    showErrorDialog(R.string.error_empty_phone_number);
                }
                return;
            }

            if (getString(R.string.type_email).equals(type) && !Util.isValidEmail(value)) {
                showErrorDialog(R.string.error_invalid_email);
                return;
            }
            // Any type other than email needs exactly ten digits; for example, "12345abcde" has
            // ten characters but fails isDigitsOnly.
            if (!getString(R.string.type_email).equals(type)
                    && (value.length() != 10 || !TextUtils.isDigitsOnly(value))) {
                showErrorDialog(R.string.error_invalid_mobile);
                return;
            }
        }
        submitData(type, value);
    }

    private void submitData(String type, String value) {
        HttpParamObject httpParamObject = CommonApiRequestGenerator.forgotPin(type, value);
        // Headers attached by the request generator are dropped before the request is sent.
        httpParamObject.removeHeaders();
        executeTask(134, httpParamObject);
    }

    @Override
    public void onPostExecute(Object object, int requestCode, Object... params) {
        super.onPostExecute(object, requestCode, params);
        // A null result shows the generic server error and leaves the screen open.
        if (object == null) {
            showToast(R.string.server_error);
            return;
        }

        if (requestCode == 134) {
            ForgetPinResponse response = (ForgetPinResponse) object;
            if (response == null)
                return;
            if (response.getError()) {
                showErrorDialog(response.getMessage());
                return;
            }
            // A response without data ends handling silently and keeps the activity open.
            ForgetPinData data = response.getData();
            if (data == null) {
                return;
            }
            // In debug mode the toast includes the one-time password itself; otherwise it only
            // confirms the sending.
            if(data.isDebugMode()){
                showToast("Debug mode is on, your pin is "+data.getOneTimePassword());
            }else {
                showToast("Your pin successfully send to your Mobile/Email");
            }

            Intent intent = new Intent();

            // The caller reads the one-time password from the result intent under this key.
            intent.putExtra("passpin", data.getOneTimePassword());

            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
