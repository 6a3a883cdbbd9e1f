/*
 * Confirms a patient passed in through the intent by having a one-time PIN sent to the patient's
 * phone and checking the four-digit PIN typed here against the server. Both requests report back
 * through onPostExecute: tag 338 for sending and 341 for checking. When the PIN checks out, or the
 * ad hoc button is tapped, UpdatePatientActivity opens with this screen's extras and a verified
 * flag. An OK result from that screen is handed back to this screen's caller, and this screen then
 * closes. setPatientName must fill its fields in onCreate before onPostCreate calls sendOtp.
 */
package com.common.activities.queue;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.R;
import com.common.models.other.OTPData;
import com.common.models.other.SendOtpResponse;
import com.common.utils.CommonApiRequestGenerator;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.receptionist.ReceptionistData;
import galbeza.framework.utility.Util;

public class EnterPinActivity extends BaseActivity implements TextWatcher {
    private EditText editTextPin;
    /**
     * Holds the PIN from the send response; in this class it is read only for the debug-mode
     * toast, since checking happens on the server.
     */
    private String otp;
    private TextView tvPatientName;
    /**
     * Filled from the intent by setPatientName; while null, sendOtp sends nothing.
     */
    private PatientData dependentData;
    private String patientNumber;
    private ImageView ivPatientPic;
    private LinearLayout llDotBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pin);
        initToolBar("Patient Found");
        llDotBar  = findViewById(R.id.ll_dotbar);
        editTextPin = findViewById(R.id.et_pin);
        tvPatientName = findViewById(R.id.tv_patient_name);
        ivPatientPic = findViewById(R.id.iv_patient_pic);
        // Runs before onPostCreate, so dependentData and patientNumber are set when sendOtp reads
        // them.
        setPatientName();
        editTextPin.addTextChangedListener(this);
        setOnClickListener(R.id.add_adhoc_patient);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_adhoc_patient) {
            Intent in = new Intent(this, UpdatePatientActivity.class);
            in.putExtra("is_otp_verified",false);
            // Copies every extra of the incoming intent, so patientData and patientNumber reach
            // the next screen along with the flag.
            in.putExtras(getIntent());
            startActivityForResult(in, 21);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sending here rather than in onCreate means the request goes out once the activity's
        // creation, including the views, has finished.
        sendOtp();
    }

    @Override
    public void onPostExecute(Object response, int apiCode, Object... data) {
        super.onPostExecute(response, apiCode, data);
        // A null response gives the same server-error toast for either tag and skips the switch.
        if (response == null) {
            showToast(getString(R.string.server_error));
            return;
        }
        switch (apiCode) {
            case 338: {
                SendOtpResponse otpResponse = (SendOtpResponse) response;
                if (otpResponse != null) {
                    // On an error flag only the message is shown and otp keeps its old value.
                    if (otpResponse.getError()) {
                        showToast(otpResponse.getMessage());
                        return;
                    }
                    OTPData otpData = otpResponse.getData();
                    if (otpData != null) {
                        otp = otpData.getOneTimePassword();
                        if (otpData.isDebugMode()) {
                            showToast("Debug mode is on, your pin is "+ otp);
                        }
                    }
                }
                    break;
            }

            case 341: {
                BaseApiResponse baseApiResponse = (BaseApiResponse) response;
                showToast(baseApiResponse.getMessage());
                // The message is shown for success and failure alike; only a non-error response
                // moves on to UpdatePatientActivity.
                if (!baseApiResponse.getError()) {
                    Intent in = new Intent(this, UpdatePatientActivity.class);
                    in.putExtra("is_otp_verified",true);
                    in.putExtras(getIntent());
                    startActivityForResult(in, 21);
                }
                break;
            }
        }
    }

    private void sendOtp() {
        if (dependentData != null) {
            ReceptionistData receptionistData = ReceptionistData.getInstance();
            if (receptionistData != null) {
                HttpParamObject httpParamObject = CommonApiRequestGenerator.generateAndSendOtpByType(dependentData
                        .getPhoneNumber(),"2", receptionistData.getClinicName(),patientNumber);
                executeTask(338, httpParamObject);
            }
        }

    }

    private void setPatientName() {
        if (getIntent() != null) {
            // Expects a Serializable PatientData under "patientData"; a missing extra leaves the
            // name and picture unset.
            dependentData = (PatientData) getIntent().getSerializableExtra("patientData");
            patientNumber = getIntent().getStringExtra("patientNumber");
            if (dependentData != null) {
                tvPatientName.setText(dependentData.getFirstName() + " " + dependentData.getLastName());
                Util.setUserImage(dependentData.getImageUrl(),ivPatientPic,dependentData.getGender());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // At one character the dot bar appears. At exactly four it hides and a check is sent, so
        // deleting to three and typing again sends another request.
        if (s.length() == 1){
            llDotBar.setVisibility(View.VISIBLE);
        }

        if (s.length() == 4) {
            llDotBar.setVisibility(View.GONE);
            validatePin(editTextPin.getText().toString());
        }
    }

    private void validatePin(String pin) {
        HttpParamObject httpParamObject = new HttpParamObject();
        httpParamObject.setUrl("https://api.example/service/sms/validateOtp");
        httpParamObject.addParameter("type", "phone");
        // The phone number used here must match the one the PIN was sent to in sendOtp.
        httpParamObject.addParameter("value", dependentData.getPhoneNumber());
        httpParamObject.addParameter("otp", pin);
        httpParamObject.setClassType(BaseApiResponse.class);
        executeTask(341, httpParamObject);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected int getHomeIcon(){
        return R.drawable.back_arrow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. A cancelled result leaves this screen open, so the user can
        // enter the PIN again or add the patient ad hoc.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
