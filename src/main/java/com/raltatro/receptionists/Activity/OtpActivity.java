/*
 * Verifies a receptionist's phone with a one-time PIN and then opens the receptionist home screen.
 * onCreate reads the ReceptionistData passed in the launching intent, stores its token and shows
 * the name and image. onPostCreate then asks the server to send an OTP (request 338). Validation
 * (request 341) starts either from the login button or from a local "otp" broadcast, whose SMS
 * text is parsed into the PIN field. A successful validation writes the session to Preferences and
 * replaces the task with ReceptionistHomeActivity; the request steps do nothing while
 * receptionistData is null.
 */
package com.raltatro.receptionists.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raltatro.receptionists.R;
import com.raltatro.receptionists.models.others.OTPData;
import com.raltatro.receptionists.models.others.SendOtpResponse;
import com.raltatro.receptionists.receiver.SMSBroadCastReceiver;
import com.raltatro.receptionists.utils.ApiRequestGenerator;
import com.raltatro.receptionists.utils.MixpanelUtil;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.receptionist.ReceptionistData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.JsonUtil;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.Util;

public class OtpActivity extends AppBaseActivity {
    private EditText etPin;
    private TextView tvReceptionistName;
    private ImageView ivReceptionistImage;

    /**
     * Set once in onCreate from the "receptionistData" intent extra. It stays null when the extra
     * is missing, which stops both sending and validating the OTP.
     */
    private ReceptionistData receptionistData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        etPin = findViewById(R.id.et_pin);
        tvReceptionistName = findViewById(R.id.tv_receptionist_name);
        ivReceptionistImage = findViewById(R.id.iv_receptionist_image) ;

        // Runs before onPostCreate sends the OTP, so the permission prompt comes up before the
        // code can arrive.
        SMSBroadCastReceiver.checkAndRequestPermissions(OtpActivity.this);
        
        if (getIntent() != null && getIntent().getExtras() !=null){
            receptionistData = (ReceptionistData) getIntent().getExtras().getSerializable("receptionistData");
            if(receptionistData != null){
                // Stores the token from the intent before this screen makes any request.
                Preferences.saveData("_authToken", receptionistData.getToken());
                if (!TextUtils.isEmpty(receptionistData.getName())){
                    tvReceptionistName.setText(receptionistData.getName());
                }else{
                    // TextUtils.isEmpty is true for both null and "", so either case shows this
                    // fallback label.
                    tvReceptionistName.setText("Receptionist");
                }
                Util.setUserImage(receptionistData.getImageUrl(), ivReceptionistImage, receptionistData.getGender());
            }
        }
        setOnClickListener(R.id.btn_login);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_login:
                // Trimmed so stray spaces don't reach the server; an empty field is still sent as
                // an empty PIN.
                String otp = etPin.getText().toString().trim();
                if (receptionistData != null){
                    validateOtp(otp, receptionistData);
                }
        }
    }

    /**
     * Posts the phone number and PIN with type "phone". The reply comes back to onPostExecute
     * under 341 as a BaseApiResponse. Both the button and the SMS receiver call this, so one PIN
     * can be validated twice if both fire.
     */
    private void validateOtp(String otp, ReceptionistData receptionistData) {

        HttpParamObject http = new HttpParamObject();
        http.setUrl("https://api.clinic.example/app/sms/validateOtp");
        http.addParameter("type", "phone");
        http.addParameter("value", receptionistData.getPhoneNumber());
        http.addParameter("otp", otp);
        http.setClassType(BaseApiResponse.class);
        executeTask(341, http);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // onPostCreate runs after onCreate, so receptionistData has already been read from the
        // intent when sendOtp checks it.
        super.onPostCreate(savedInstanceState);
        sendOtp();
    }

    @Override
    public void onPostExecute(Object result, int request_code, Object... params) {
        super.onPostExecute(result, request_code, params);
        // A null result covers a failed request for either code, and only the generic server error
        // is shown.
        if (result == null) {
            showToast(getString(R.string.server_error));
            return;
        }
        switch (request_code) {
            case 338:
                SendOtpResponse otpResponse = (SendOtpResponse) result;
                if (otpResponse != null){
                    // When the server reports an error, its message is shown. Otherwise the PIN is
                    // shown only in debug mode, and the screen waits for the user or the SMS.
                    if (otpResponse.getError()){
                        showToast(otpResponse.getMessage());
                    }else{
                        OTPData otpData = otpResponse.getData();
                        if (otpData != null){
                            String otp = otpData.getOneTimePassword();
                            if (otpData.isDebugMode()){
                                showToast("Debug mode is on, your pin is " + otp);
                            }
                        }
                    }
                }
                break;
            case 341:
                BaseApiResponse response = (BaseApiResponse) result;
                showToast(response.getMessage());
                if (!response.getError()){
                    // The whole receptionist record is kept as JSON, together with the logged-in
                    // flag, role value and user id.
                    Preferences.saveData("receptionist_data", JsonUtil.toJson(receptionistData));
                    Preferences.saveData("isUserLoggedIn", true);
                    // The session is left as a PIN login leaves it.
                    Preferences.saveData("_rolType", 3);
                    Preferences.saveData("user_id", receptionistData.getReceptionistId());
                    if (CollectionUtils.isNotEmpty(receptionistData.getClinicList())) {
                        // The first clinic in the list becomes the selected clinic; nothing is
                        // stored when the list is empty.
                        Preferences.saveData("selected_clinic_id", receptionistData.getClinicList().get(0).getClinicId());
                    }
                    Intent reception = new Intent(OtpActivity.this, ReceptionistHomeActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the home
                    // screen cannot return to this OTP screen.
                    reception.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(reception);
                    finish();
                    // finish() does not end this method, so the event is still tracked after the
                    // activity is marked finishing.
                    MixpanelUtil.trackEvent("Opt Verified", null);
                }
                break;

        }

    }

    private void sendOtp(){
        if (receptionistData != null){
            HttpParamObject http = ApiRequestGenerator.generateAndSendOtpByType(receptionistData.getPhoneNumber(), "1", "", "");
            executeTask(338, http);
        }
    }
    /**
     * Reacts only to the local "otp" action. It pulls the code out of the "message" extra, fills
     * the PIN field and validates at once, with no button press needed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("otp")){
                String message = intent.getStringExtra("message");
                etPin.setText(SMSBroadCastReceiver.getOtpCode(message));
                // Reads the value back from the field and trims it, so the same value is sent as
                // for a manual entry.
                String enteredPin = etPin.getText().toString().trim();
                if (receptionistData != null){
                    validateOtp(enteredPin, receptionistData);
                }
            }
        }
    };
    @Override
    public void onResume() {
        // Registered only while the screen is resumed and removed in onPause, so an OTP broadcast
        // sent while the screen is paused is not seen here.
        LocalBroadcastManager.getInstance(OtpActivity.this).registerReceiver(receiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(OtpActivity.this).unregisterReceiver(receiver);
    }

    @Override
    protected String getScreenName() {
        return "Otp Verify Screen";
    }
}
