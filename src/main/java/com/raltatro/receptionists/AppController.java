/*
 * Application class that prepares shared services when the process starts and tells screens from
 * the shared libraries which receptionist screens to open. onCreate first sets up preferences
 * under PREF_NAME, which the signature loop then writes to. It then fills static class fields on
 * library activities and listens for the receptionist logout broadcast. onLogout sends the user
 * back to the login screen in a fresh task.
 */
package com.raltatro.receptionists;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.common.activities.NewPrescriptionReviewActivity;
import com.common.activities.queue.SearchPatientActivity;
import com.common.activities.queue.UpdatePatientActivity;
import com.raltatro.receptionists.Activity.LoginActivity;
import com.raltatro.receptionists.Activity.ReceptionistAppointmentActivity;
import com.raltatro.receptionists.Activity.ReceptionistHomeActivity;
import com.raltatro.receptionists.Activity.SelectPhysicianActivity;
import com.raltatro.receptionists.utils.MixpanelUtil;
import com.raltatro.receptionists.utils.ReceptionistNotificationUtil;

import java.util.List;

import galbeza.framework.activity.ConfirmAppointmentActivity;
import galbeza.framework.activity.PhysiciansAppointmentsActivity;
import galbeza.framework.application.BaseController;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroNotificationManager;

public class AppController extends BaseController {
    /**
     * Passed to Preferences.initSharedPreferences as the preference file name.
     */
    public static String PREF_NAME = "raltatro_receptionist";
    @Override
    public void onCreate() {

        super.onCreate();
        MultiDex.install(this);
        Preferences.initSharedPreferences(this, PREF_NAME);
        MixpanelUtil.init(this);
        ReceptionistNotificationUtil.initNotificationUtil(this);
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        // Every signature is saved under the same sms_key key, one after another in list order,
        // and each is also logged.
        List<String> signatures = appSignatureHelper.getAppSignatures();
        for(String s:signatures)
        {
            Preferences.saveData("sms_key", s);
            Log.d("Tag","success "+s);
        }

        // These static fields are assigned on every process start, so library screens opened later
        // find the receptionist classes here; the MR queue entry is an intent built ready from the
        // application context.
        NewPrescriptionReviewActivity.HOME_CLASS = ReceptionistHomeActivity.class;
        UpdatePatientActivity.HOME_CLASS = ReceptionistHomeActivity.class;
        ConfirmAppointmentActivity.HOME_CLASS = ReceptionistHomeActivity.class;
        PhysiciansAppointmentsActivity.SEARCH_PATIENT_ACTIVITY = SearchPatientActivity.class;
        ConfirmAppointmentActivity.HOME_MR_CLASS = ReceptionistHomeActivity.getMrQueueIntent(getApplicationContext());
        ReceptionistAppointmentActivity.SEARCH_PATIENT_ACTIVITY = SearchPatientActivity.class;
        RaltatroNotificationManager.init(this);
        // The receiver is registered on the application for the ACTION_LOGOUT_RECEPTIONIST action.
        registerReceiver(logoutReceiver, new IntentFilter("ACTION_LOGOUT_RECEPTIONIST"));
        UpdatePatientActivity.RECEPTIONIST_APPOINTMENT_CLASS = ReceptionistAppointmentActivity.class;
        UpdatePatientActivity.SELECT_PHYSICIAN_CLASS = SelectPhysicianActivity.class;
    }

    @Override
    public void onLogout() {
        super.onLogout();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK lets the application context start an activity, and CLEAR_TASK removes the
        // screens left in the old task, so Back cannot return to them after logout.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
