/*
 * Drives the sign-in paths of the receptionist app: PIN login, OTP login read from an incoming
 * SMS, forgotten PIN, registration and profile edits. It also covers choosing the working clinic,
 * logging out by the tile and being logged out when the backend ends the session. Each test starts
 * its own AppDriver and then reads results from the app's Preferences, its toasts and the
 * backend's "receptionists" table. The SMS test builds raw PDUs and sends them as a system
 * broadcast so that the app's receiver reads them.
 */
package com.raltatro.receptionists;

import static com.raltatro.receptionists.QueueSteps.find;
import static com.raltatro.receptionists.QueueSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.common.activities.ForgotPinActivity;
import com.common.models.login.VerifyOtpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltatro.receptionists.Activity.LoginActivity;
import com.raltatro.receptionists.Activity.ReceptionistHomeActivity;
import com.raltatro.receptionists.Activity.SplashActivity;
import com.raltatro.receptionists.Activity.VerifyPhoneNumberActivity;
import com.raltatro.receptionists.utils.ChipAutoCompleteQualification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import galbeza.framework.utility.Preferences;

/**
 * J2 log in, J3 forgotten PIN, J4 registration, J6 own profile, J7 working clinic, J8 log out (by the tile, or when the session ends).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Returns null either when no receptionist has that phone or when the row lacks the key; the
     * logout test relies on this to see that the token was removed.
     */
    private String receptionist(String phone, String key) {
        JsonObject r = find(driver.backend.table("receptionists"), "phoneNumber", phone);
        return r == null || !r.has(key) ? null : r.get(key).getAsString();
    }

    /**
     * The app's own login flag; it is false by default when the key has never been written.
     */
    private static boolean loggedIn() {
        return Preferences.getData("isUserLoggedIn", false);
    }

    private static void logInWith(Activity login, String phone, String pin) {
        type(login, R.id.et_login, phone);
        type(login, R.id.et_pin, pin);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** One part of an SMS as the radio hands it over: a GSM deliver PDU from a 10-digit number, the text in UCS-2. */
    private static byte[] pdu(String text) {
        byte[] head = {0x00, 0x04, 0x0A, (byte) 0x91, (byte) 0x89, 0x67, 0x45, 0x23, 0x01, 0x00, 0x08, 0x52, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00};
        // UTF-16BE gives two bytes per character, so a two-character part gives a body of four
        // bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head, 0, head.length);
        // The body length in bytes is written as one byte just before the body.
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Test
    public void otpLoginReadsACodeThatArrivesInTwoParts() {
        Activity login = QueueSteps.startFromLauncher();
        type(login, R.id.et_login, "9876543210");
        login.findViewById(R.id.tv_login_otp).performClick();
        Activity otp = AppDriver.follow(login);
        // The SMS is read from the backend's sent messages only once the OTP exists, so the send
        // has surely happened.
        assertTrue(AppDriver.runUntil(() -> driver.backend.lastOtp("9876543210") != null));
        String sms = driver.backend.sentMessages().get(0).get("sms").getAsString();
        // Splits the message after its second character into two PDUs in one broadcast; the app
        // must join them to read the whole code.
        otp.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu(sms.substring(0, 2)), pdu(sms.substring(2))}));
        assertTrue(AppDriver.follow(otp) instanceof ReceptionistHomeActivity);
        AppDriver.settle();
        // Settling first lets any late reply land, so a toast shown after home opens is also
        // caught.
        assertFalse(ShadowToast.showedToast("Invalid OTP"));
    }

    @Test
    public void logInRefusesAWrongPinAndOpensHome() {
        Activity login = QueueSteps.startFromLauncher();
        // A wrong PIN must leave the flag unset and start no screen; the same login screen is then
        // reused with the right PIN.
        logInWith(login, "9876543210", "9999");
        assertTrue(AppDriver.runUntil(() -> QueueSteps.toastIs("Invalid login id or PIN")));
        assertFalse(loggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());

        logInWith(login, "9876543210", "1234");
        assertTrue(AppDriver.follow(login) instanceof ReceptionistHomeActivity);
        assertTrue(loggedIn());
        // The token stored after login is the same one the backend holds for this receptionist.
        assertEquals(receptionist("9876543210", "token"), Preferences.getData("_authToken", ""));
    }

    @Test
    public void forgotPinSendsANewPinThatLogsIn() {
        Activity login = QueueSteps.startFromLauncher();
        login.findViewById(R.id.tv_forgot_pin).performClick();
        Activity forgot = AppDriver.follow(login);
        assertTrue(forgot instanceof ForgotPinActivity);
        forgot.findViewById(R.id.rb_mobile).performClick();
        type(forgot, R.id.et_mobilenum, "9876543210");
        forgot.findViewById(R.id.btn_submit).performClick();
        // Submitting closes the forgot-PIN screen once the backend has set a new PIN and sent it.
        assertTrue(AppDriver.runUntil(forgot::isFinishing));
        String pin = receptionist("9876543210", "pin");
        JsonObject sms = driver.backend.sentMessages().get(0);
        assertEquals("9876543210", sms.get("phoneNumber").getAsString());
        assertTrue(sms.get("sms").getAsString().contains(pin));

        // The new PIN read from the backend is typed on the login screen that stayed under the
        // forgot screen.
        logInWith(login, "9876543210", pin);
        assertTrue(AppDriver.runUntil(AuthJobsTest::loggedIn));
    }

    @Test
    public void registerThenLogIn() {
        Activity login = QueueSteps.startFromLauncher();
        login.findViewById(R.id.tv_register).performClick();
        Activity phone = AppDriver.follow(login);
        type(phone, R.id.et_phonenumber, "9123456780");
        phone.findViewById(R.id.btn_next).performClick();
        Activity verify = AppDriver.follow(phone);
        // A refusal other than a wrong code (an expired code, a server failure) keeps the number here.
        ((VerifyPhoneNumberActivity) verify).onPostExecute(new Gson().fromJson("{\"error\":true,\"code\":\"500\",\"message\":\"OTP expired\"}", VerifyOtpResponse.class), 351);
        assertNull(shadowOf(verify).getNextStartedActivity());
        type(verify, R.id.et_otp, driver.backend.lastOtp("9123456780"));
        verify.findViewById(R.id.btn_next).performClick();
        Activity reg = AppDriver.follow(verify);
        type(reg, R.id.et_first_name, "Anita");
        type(reg, R.id.et_last_name, "Desai");
        reg.findViewById(R.id.tv_name_dob).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 3 is April, the date 10 April 1995.
        dob.updateDate(1995, 3, 10);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reg.findViewById(R.id.tv_female).performClick();
        type(reg, R.id.et_email, "anita@mail.example");
        ChipAutoCompleteQualification clinics = reg.findViewById(R.id.actv_clinic);
        clinics.requestFocus();
        // Typing with focus starts the clinic search; suggestions come from the backend, hence the
        // wait for the adapter.
        clinics.getText().append("City");
        assertTrue(AppDriver.runUntil(() -> clinics.getAdapter().getCount() > 0));
        // Builds the first suggestion's row from the adapter, the way the dropdown would, so its
        // layout can be read and tapped.
        View suggestion = clinics.getAdapter().getView(0, null, (ViewGroup) clinics.getParent());
        assertTrue(QueueSteps.texts(suggestion).contains("City Care Clinic"));
        suggestion.findViewById(R.id.lay_clinic_view).performClick();
        // Tapping the suggestion's layout adds it as the single chosen clinic.
        assertTrue(AppDriver.runUntil(() -> clinics.getObjects().size() == 1));
        type(reg, R.id.et_pin, "4321");
        type(reg, R.id.et_cpin, "4321");
        reg.findViewById(R.id.btn_reg).performClick();
        Activity loginAgain = AppDriver.follow(reg);
        assertTrue(loginAgain instanceof LoginActivity);
        assertEquals("Anita", receptionist("9123456780", "firstName"));

        logInWith(loginAgain, "9123456780", "4321");
        assertTrue(AppDriver.runUntil(AuthJobsTest::loggedIn));
        // After the first login the only clinic chosen at registration, c1, becomes the selected
        // clinic.
        assertEquals("c1", Preferences.getData("selected_clinic_id", ""));
    }

    @Test
    public void chooseTheWorkingClinic() {
        FragmentActivity home = (FragmentActivity) QueueSteps.logIn();
        // Home reports the working clinic to the backend on its own, so the test waits until the
        // backend holds c1.
        assertTrue(AppDriver.runUntil(() -> "c1".equals(receptionist("9876543210", "currentClinicId"))));
        home.findViewById(R.id.lay_see_queue).performClick();
        assertTrue(AppDriver.runUntil(() -> QueueSteps.texts(QueueSteps.shownQueue(home)).toString().contains("Vikram Shah")));
        ((Spinner) home.findViewById(R.id.spinner_receptionist_clinic)).setSelection(1);
        assertTrue(AppDriver.runUntil(() -> "c2".equals(receptionist("9876543210", "currentClinicId"))));
        assertEquals("c2", Preferences.getData("selected_clinic_id", ""));
        assertTrue(Preferences.getData("patientOtpVerification", false));
        // The shown queue must swap to c2's patients and drop c1's in the same view.
        assertTrue(AppDriver.runUntil(() -> QueueSteps.texts(QueueSteps.shownQueue(home)).toString().contains("Meera Iyer")
                && !QueueSteps.texts(QueueSteps.shownQueue(home)).toString().contains("Vikram Shah")));
    }

    @Test
    public void editOwnProfile() {
        Activity home = QueueSteps.logIn();
        home.findViewById(R.id.lay_profile).performClick();
        Activity profile = AppDriver.follow(home);
        // Opened from home, the form works as a profile editor, and its register button reads
        // "Update".
        assertEquals("Update", ((TextView) profile.findViewById(R.id.btn_reg)).getText().toString());
        type(profile, R.id.et_last_name, "Menon");
        profile.findViewById(R.id.btn_reg).performClick();
        assertTrue(AppDriver.runUntil(profile::isFinishing));
        assertEquals("Updated successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Menon", receptionist("9876543210", "lastName"));
        // Going back to home must refresh the shown name with the new last name.
        RecordSteps.back(home, profile);
        assertEquals("Priya Menon", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void profileWithoutAGenderAsksForOne() {
        // A receptionist registered elsewhere without a gender.
        driver.call("POST", "/app/receptionist/create", "{\"firstName\":\"Anita\",\"lastName\":\"Desai\",\"dateOfBirth\":\"10/4/1995\","
                + "\"emailId\":\"anita@mail.example\",\"phoneNumber\":\"9123456780\",\"pin\":\"4321\",\"clinicList\":[{\"clinicId\":\"c1\"}]}");
        Activity login = QueueSteps.startFromLauncher();
        logInWith(login, "9123456780", "4321");
        Activity home = AppDriver.follow(login);
        home.findViewById(R.id.lay_profile).performClick();
        Activity profile = AppDriver.follow(home);
        profile.findViewById(R.id.btn_reg).performClick();
        // Saving without a gender is stopped before any request, so the toast is checked at once.
        assertEquals("Please select gender", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.tv_female).performClick();
        profile.findViewById(R.id.btn_reg).performClick();
        assertTrue(AppDriver.runUntil(profile::isFinishing));
        assertEquals("FEMALE", receptionist("9123456780", "gender"));
    }

    @Test
    public void logOutTileLeadsBackToLogin() {
        Activity home = QueueSteps.logIn();
        home.findViewById(R.id.lay_logout).performClick();
        Activity splash = AppDriver.follow(home);
        assertTrue(splash instanceof SplashActivity);
        // Logging out goes through the splash, which then sends the user to login.
        assertTrue(AppDriver.follow(splash) instanceof LoginActivity);
        assertFalse(loggedIn());
        assertEquals("", Preferences.getData("receptionist_data", ""));
        // The backend drops the token after the logout request, which is checked through the null
        // from the lookup helper.
        assertTrue(AppDriver.runUntil(() -> receptionist("9876543210", "token") == null));
    }

    @Test
    public void endedSessionLogsOutOnTheNextReply() {
        Activity home = QueueSteps.logIn();
        // Ends the session on the backend only; the app learns of it from the reply to its next
        // request.
        QueueSteps.call(driver, "POST", "/app/users/logout", "{}");
        ((Spinner) home.findViewById(R.id.spinner_receptionist_clinic)).setSelection(1);
        // The clinic change's reply must send the app to login, finish home and clear the stored
        // token.
        assertEquals(LoginActivity.class.getName(), QueueSteps.started(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(loggedIn());
        assertEquals("", Preferences.getData("_authToken", ""));
    }

    @Test
    public void endedSessionLogsOutOnAQueueReply() {
        Activity home = QueueSteps.logIn();
        // Lets home's start-up replies land first, so the reply that meets the ended session is
        // the queue's.
        AppDriver.settle();
        QueueSteps.call(driver, "POST", "/app/users/logout", "{}");
        home.findViewById(R.id.lay_see_queue).performClick();
        assertEquals(LoginActivity.class.getName(), QueueSteps.started(home).getComponent().getClassName());
        assertFalse(loggedIn());
    }
}
