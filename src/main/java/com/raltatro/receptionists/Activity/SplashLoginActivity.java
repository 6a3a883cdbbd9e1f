/*
 * Entry screen with two choices. Login opens LoginActivity, and register opens
 * EnterPhoneNumberActivity to start sign-up by phone number. Each click also records an analytics
 * event, and because this screen is not finished, back returns here.
 */
package com.raltatro.receptionists.Activity;

import android.os.Bundle;
import android.view.View;

import com.raltatro.receptionists.R;
import com.raltatro.receptionists.utils.MixpanelUtil;

public class SplashLoginActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_login);
        setOnClickListener(R.id.btn_login,R.id.btn_register);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startNextActivity(LoginActivity.class);
                MixpanelUtil.trackEvent("Login Button Clicked", null);
                break;
            case R.id.btn_register:
                startNextActivity(EnterPhoneNumberActivity.class);
                MixpanelUtil.trackEvent("Register Button Clicked",null);
                break;
        }
    }

    @Override
    protected String getScreenName() {
        return "Splash Login Screen";
    }
}
