/*
 * Shows the logo with a slide-up animation for about two seconds. It then opens the home screen if
 * the stored login flag is set, or the login screen otherwise, and finishes itself.
 */
package com.raltatro.receptionists.Activity;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.raltatro.receptionists.R;

import galbeza.framework.utility.Preferences;

public class SplashActivity extends AppBaseActivity {
    private  ImageView iv_logo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.splash_screen);
        // Read once at creation with a default of false; changes made during the wait are not
        // seen.
        final Boolean isLogin = Preferences.getData("isUserLoggedIn", false);
        iv_logo=findViewById(R.id.imageView);
        final Animation move =AnimationUtils.loadAnimation(this, R.anim.fragment_slid_up);
        iv_logo.setAnimation(move);
        move.start();

        // The two-second wait runs on a background thread. Because navigation is in the finally
        // block, it still happens if the sleep is interrupted, and runOnUiThread moves the screen
        // start back to the main thread.
        Thread timerThread=new Thread(){
            public void run(){
                try{
                    sleep(2000);
                } catch(InterruptedException e){
                    e.printStackTrace();
                }
                finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(isLogin)
                                {
                                    // The home screen receives this activity's intent extras,
                                    // while the login screen gets none. Any exception during the
                                    // start is shown as a toast.
                                    startNextActivity(getIntent().getExtras(),ReceptionistHomeActivity.class);
                                    finish();
                                }
                                else{
                                    startNextActivity(LoginActivity.class);
                                    finish();
                                }
                            } catch (Exception e) {
                                    showToast(e.getMessage());
                            }
                        }
                    });
                }
            }
        };
        timerThread.start();

    }

    @Override
    protected String getScreenName() {
        return "Splash Screen";
    }
}
