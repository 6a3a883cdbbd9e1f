package com.raltatro.receptionists.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.common.activities.ForgotPinActivity;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.models.others.CreateReceptionistApi;
import com.raltatro.receptionists.models.others.GetReceptionistApi;
import com.raltatro.receptionists.utils.ApiRequestGenerator;
import com.raltatro.receptionists.utils.MixpanelUtil;

import org.json.JSONException;
import org.json.JSONObject;

import galbeza.framework.models.receptionist.ReceptionistData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.NumberUtils;
import galbeza.framework.utility.Preferences;

public class LoginActivity extends AppBaseActivity {

    private Button buttonLogin, btnForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        buttonLogin = findViewById(R.id.btn_login);

        setOnClickListener(R.id.btn_login, R.id.tv_forgot_pin, R.id.tv_register, R.id.tv_login_otp);
    }

    /**
     * Both fields must be non-empty before the pin is converted to an integer and sent.
     */
    public void login() {
        String userName = getEditText(R.id.et_login);
        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.empty_login);
            return;
        }
        String pin = getEditText(R.id.et_pin);
        if (TextUtils.isEmpty(pin)) {
            showToast(R.string.error_empty_pin);
            return;
        }
        // The pin is sent as a number, not as the text typed.
        login(userName, NumberUtils.convertToInteger(pin));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;

            case R.id.tv_forgot_pin:
                startNextActivity(ForgotPinActivity.class);
                break;

            case R.id.tv_register:
                startNextActivity(EnterPhoneNumberActivity.class);
                break;

            case R.id.tv_login_otp:
                // The receptionist is looked up by the number typed; OtpActivity sends the PIN.
                executeTask(111, ApiRequestGenerator.findReceptionistByNumber(getEditText(R.id.et_login)));
                break;
        }
    }

    private void login(String userName, Integer pin) {
        // 110 is the request code that onPostExecute matches on.
        executeTask(110, ApiRequestGenerator.login(userName, pin));
    }

    @Override
    public void onPostExecute(Object data, int reqID, Object... params) {
        super.onPostExecute(data, reqID, params);
        if (data == null) {
            showToast(getString(R.string.server_error));
            return;
        }

        if (reqID == 111) {
            GetReceptionistApi found = (GetReceptionistApi) data;
            if (found.getError() || found.getData() == null) {
                showToast(found.getMessage());
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("receptionistData", found.getData());
            startNextActivity(bundle, OtpActivity.class);
        }
        if (reqID == 110) {
            CreateReceptionistApi apiResponse = (CreateReceptionistApi) data;
            // A server error shows the server's message; a success without data leaves the screen
            // as it is.
            if (apiResponse != null) {
                if (!apiResponse.getError()) {
                    ReceptionistData loggedInData = apiResponse.getData();
                    if (loggedInData != null) {
                        // The receptionist, token and logged-in flag are stored before the home
                        // screen starts, so that screen finds a logged-in user.
                        loggedInData.saveData();
                        Preferences.saveData("isUserLoggedIn", true);
                        Preferences.saveData("_authToken", apiResponse.getData().getToken());
                        Preferences.saveData("_rolType", 3);
                        Preferences.saveData("user_id", loggedInData.getReceptionistId());

                        Preferences.saveData("isUserLoggedIn", true);
                        if (CollectionUtils.isNotEmpty(loggedInData.getClinicList())) {
                            // Defaults the clinic to the first in the list; the home screen
                            // spinner stores its own choice later.
                            Preferences.saveData("selected_clinic_id", loggedInData.getClinicList().get(0).getClinicId());
                        }
                        // Clears the back stack so Back cannot return to the login screen; the
                        // code after it still runs, so the event below is sent.
                        clearBackStackAndStartNextActivity(ReceptionistHomeActivity.class);
                        JSONObject properties = new JSONObject();
                        if (loggedInData != null) {
                            try {
                                properties.put("receptionistId", loggedInData.getReceptionistId());
                                properties.put("receptionistName", loggedInData.getName());
                                properties.put("receptionistMobile", loggedInData.getPhoneNumber());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        MixpanelUtil.trackEvent("Receptionist Logged In", properties);
                    }
                } else {
                    showToast(apiResponse.getMessage());
                }
            }
        }
    }

    @Override
    protected String getScreenName() {
        return "Physician Login Screen";
    }

}
