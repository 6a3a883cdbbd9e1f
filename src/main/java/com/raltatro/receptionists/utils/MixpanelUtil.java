/*
 * Builds JSON property sets for analytics screens and events, and holds the string constants used
 * as property keys, event names and screen names. Every track method takes the caller's
 * JSONObject, or a new one when null, and passes it through setCommonData, which adds the login
 * flag and, when a profile is stored, the receptionist and clinic fields. The trackEvent overloads
 * then add patient and physician fields on top. The receptionist profile is read from Preferences
 * and parsed with Gson at most once, then cached in a static field shared by all calls.
 */
package com.raltatro.receptionists.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.physician.PhysicianData;
import galbeza.framework.models.receptionist.ReceptionistData;
import galbeza.framework.utility.Preferences;

public class MixpanelUtil {
    /**
     * Cache for the parsed receptionist profile; it stays null while preferences hold no data, and
     * once set nothing in this class clears or refreshes it, so later profile changes in
     * preferences are not seen here.
     */
    private static ReceptionistData receptionistData;

    public static void init(Context context) {
    }

    /**
     * Only the duration is added beside the common fields; a JSONException is printed rather than
     * thrown, so callers never see a failure from here.
     */
    public static void trackScreen(String screenName, long timeDuration) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(Properties.DURATION, timeDuration);
            setCommonData(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the passed object in place. The login flag is written on every call, true or false,
     * while the receptionist lookup is retried on each call until the stored data is non-empty.
     */
    private static void setCommonData(JSONObject jsonObject) throws JSONException {
        boolean loggedIn = Preferences.isUserLoggerIn();
        jsonObject.put(Properties.IS_LOGGED_IN, loggedIn);
        if (receptionistData == null) {
            String data = Preferences.getData("receptionist_data", "");
            if (!TextUtils.isEmpty(data))
                receptionistData = new Gson().fromJson(data, ReceptionistData.class);
        }
        if (receptionistData != null) {
            jsonObject.put(Properties.RECEPTIONIST_ID, receptionistData.getReceptionistId());
            jsonObject.put(Properties.RECEPTIONIST_NAME, receptionistData.getName());
            jsonObject.put(Properties.RECEPTIONIST_NUMBER, receptionistData.getPhoneNumber());
            jsonObject.put(Properties.RECEPTIONIST_NUMBER, receptionistData.getPhoneNumber());
            jsonObject.put(Properties.CLINIC_ID, receptionistData.getClinicId());
            jsonObject.put(Properties.CLINIC_NAME, receptionistData.getClinicName());
        }
    }

    /**
     * A non-null properties object from the caller gains the common fields in place; with null a
     * fresh object is used, so nothing is visible to the caller.
     */
    public static void trackEvent(String eventName, JSONObject properties) {
        if (properties == null) {
            properties = new JSONObject();
        }
        try {
            setCommonData(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common fields are written first and patient ID, name and number only when patientData is
     * given; none of the patient keys overlap the common ones, so nothing is overwritten.
     */
    public static void trackEvent(String eventName, JSONObject properties, PatientData patientData) {
        if (properties == null) {
            properties = new JSONObject();
        }
        try {
            setCommonData(properties);
            if (patientData != null) {
                properties.put(Properties.PATIENT_ID, patientData.getPatientId());
                properties.put(Properties.PATIENT_NAME, patientData.getName());
                properties.put(Properties.PATIENT_NUMBER, patientData.getPhoneNumber());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Physician name and number come from the physician's profile, so if getProfile() returns null
     * the exception is caught after the physician ID is already written, leaving the physician
     * entry without name or number.
     */
    public static void trackEvent(String eventName, JSONObject properties, PatientData patientData, PhysicianData physicianData) {
        if (properties == null) {
            properties = new JSONObject();
        }
        try {
            setCommonData(properties);
            if (patientData != null) {
                properties.put(Properties.PATIENT_ID, patientData.getPatientId());
                properties.put(Properties.PATIENT_NAME, patientData.getName());
                properties.put(Properties.PATIENT_NUMBER, patientData.getPhoneNumber());
            }
            if (physicianData != null) {
                properties.put(Properties.PHYSICIAN_ID, physicianData.getPhysicianId());
                properties.put(Properties.PHYSICIAN_NAME, physicianData.getProfile().getFullname());
                properties.put(Properties.PHYSICIAN_NUMBER, physicianData.getProfile().getPhoneNumber());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys shared by all track methods; the receptionist's phone number is stored under the key
     * receptionistMobile.
     */
    public interface Properties {
        String DURATION = "duration(ms)";
        String PHYSICIAN_ID = "physicianId";
        String PHYSICIAN_NAME = "physicianName";
        String PHYSICIAN_NUMBER = "physicianNumber";
        String PATIENT_ID = "patientId";
        String PATIENT_NAME = "patientName";
        String PATIENT_NUMBER = "patientNumber";
        String CLINIC_NAME = "clinicName";
        String CLINIC_ID = "clinicId";
        String RECEPTIONIST_ID = "receptionistId";
        String RECEPTIONIST_NAME = "receptionistName";
        String RECEPTIONIST_NUMBER = "receptionistMobile";
        String IS_LOGGED_IN = "isLoggedIn";
        String DEPENDENT_ID = "dependentId";
        String DEPENDENT_NAME = "dependentName";
        String DEPENDENT_NUMBER = "dependentNumber";
        String DEPENDENT_RELATION = "depndentRelation";
    }

    /**
     * Event name strings, grouped by the area of the app they belong to.
     */
    public interface Events {
        //common
        String HOME_REGISTER_PROFILE_CLICKED = "Home Register Receptionist Profile Clicked";

        //receptionist
        String HOME_REGISTER_PATIENT_CLICKED = "Home Register Patient Clicked";
        String HOME_ADD_PATIENT_TO_QUEUE_CLICKED = "Home Add Patient To Queue Clicked";
        String HOME_BILLING_CLICKED = "Home Billing Clicked";
        String HOME_VIEW_PATIENT_QUEUE_CLICKED = "Home View Queue Clicked";
        String HOME_RECEPTIONIST_APPOINTMENT_CLICKED = "Home Receptionist Appointment Clicked";
        String HOME_REPINT_PDF_CLICKED = "Home Re-Print Clicked";
        String HOME_LOGOUT_CLICKED = "Home Logout Clicked";
        String HOME_TODAYS_PRESCRIPTION_CLICKED = "Home Todays Prescription Clicked";
        //events
        String RECEPTIONIST_REGITERED = "Receptionist Registered";
        String LOGGED_IN = "Receptionist Logged In";
        String OTP_VERIFIED = "Opt Verified";
        String NEXT_BUTTON_PHONE_NUMBER = "Next Button Of Phone Number Screen Clicked";
        String REGISTER_BUTTON_CLICKED = "Register Button Clicked";
        String NEXT_BUTTON_VERIFY_PHONE_NUMBER = "Next Button Of Verify Phone Number Screen Clicked";
        String LOGIN_BUTTON_CLICKED = "Login Button Clicked";
        String PATIENT_FOUND = "Patient Found";
        String RETRY_PATIENT_FIND_CLICKED = "Retry Find Patient";
        String PATIENT_REGISTERED = "Patient Registered";
        String PHYSICIAN_SELECTED = "Physician Selected For Queue";
        String ABORT_PATIENT = "Abort Appointment";
        String ADD_TO_QUEUE_CLICKED = "Patient Add To Queue Clicked";
        String PATIENT_OTP_VERIFIED = "Patient Otp Verified";
        String REMOVE_PATIENT_FROM_QUEUE = "Remove Patient From Queue";
        String CHANGE_PHYSICIAN_FROM_QUEUE = "Change Physician From Queue";
        String LOGOUT_CLICKED = "Logout Clicked";
        String DEPENDENT_ADDED = "Dependent Added";
        String DEPENDENT_SELECTED = "Dependent Selected";
    }

    /**
     * Screen name strings, the kind of value trackScreen takes as screenName.
     */
    public interface Screens {
        //common
        String HOME_ACTIVITY = "Home Screen";
        String SPLASH_ACTIVITY = "Splash Screen";
        String VERIFY_PHONE_NUMBER_SCREEN = "Verify Phone Number Screen";
        String CHECK_OTP_ACTIVITY = "Otp Verify Screen";
        String ENTER_PIN_ACTIVITY = "Enter Pin Screen";
        String SPLASH_LOGIN_ACTIVITY = "Splash Login Screen";
        String RECEPTIONIST_HOME_ACTIVITY = "Receptionist Home Screen";
        //health assitance
        String HEALTH_SURVEY_SCREEN = "health survey screen";
        String INFERMEDICA_QUESTION_SCREEN = "Infermedica Question Screen";
        String INFERMEDICA_RESULT_SCREEN = "Infermedica Result Screen";
        String SUMMERY = "summary";
        String PATIENT_APPOINTMENT_HISTORY = "patient appointment history";
        String UPDATE_PATIENT_ACTIVITY = "update patient";
        String FOLLOWUP_SCREEN = "follow up screen";
        String SMS_AND_PUSH_NOTIFICATION_LIST_SCREEN = "sms push notification screen";
        String UPDATE_SLOT_LIST_SCREEN = "update slot list screen";
        String UPDATE_SLOT_SCREEN = "update slot screen";
        //physician
        String LOGIN_ACTIVITY = "Physician Login Screen";
        //receptionist
        String ENTER_PHONE_NUMBER_SCREEN = "Enter Phone Number Screen";
        String REGISTER_RECEPTIONIST_ACTIVITY = "Register Receptionist Screen";
        String TODAYS_PRESCRIPTION_SCREEN = "Todays Prescription Screen";
        String FIND_PATIENT_ACTIVITY = "Find Patient Screen";
        String PATIENT_QUEUE_ACTIVITY = "Patient Queue Screen";
        String REGISTER_PATIENT_ACTIVITY = "Register Patient Screen";
        String ADD_HEIGHT_WEIGHT = "Add Height & Weight";
        String PATIENT_DETAIL_ACTIVITY = "Patient Detail Screen";
        String SELECT_PHYSICIAN_ACTIVITY = "Select Physician Screen";
        String CHANGE_PHYSICIAN_ACTIVITY = "Change Physician Screen";
        String ADD_DEPENDENT = "Add Dependent";
        //other
        String RE_PRINT_ACTIVITY = "Re-Print Screen";
        String RECEPTIONIST_APPOINTMNET_ACTIVITY = "Receptionist Appointment Screen";
        String RECEPTIONIST_NOTIFICATION_ACTIVITY = "Receptionist Notification Screen";
    }
}
