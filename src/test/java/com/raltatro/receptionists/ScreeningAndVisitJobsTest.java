/*
 * Drives the receptionist app end to end under Robolectric, one test per job: one-time PIN login,
 * changing the own phone number, recording an account entry and reading the entry details, running
 * a symptom screening from a queue row, and picking chief complaints. Each test gets a fresh
 * AppDriver in setUp and stops it in tearDown, so the backend's tables and PINs start over for
 * every test. Most tests start from openQueue, which logs in, creates a queue entry for patient
 * pa1 with physician ph1 through the backend, and waits until the queue tab shows it. menu then
 * opens that row's option popup and fires one item. Assertions read the backend's tables through
 * table, or read Preferences and ReceptionistData for what the app stored on the device.
 */
package com.raltatro.receptionists;

import static com.raltatro.receptionists.QueueSteps.find;
import static com.raltatro.receptionists.QueueSteps.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltatro.receptionists.Activity.ReceptionistHomeActivity;
import com.raltatro.receptionists.Activity.infermedica.InfermedicaQuestionActivity;
import com.raltatro.receptionists.Activity.infermedica.InfermedicaResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.HashSet;
import java.util.Set;

import galbeza.framework.models.infermedica.InfermedicaQueryDataRequest;
import galbeza.framework.models.infermedica.InfermedicaQueryResponse;
import galbeza.framework.models.receptionist.ReceptionistData;
import galbeza.framework.utility.Preferences;

/** J5 one-time PIN login, J9 own phone number, J17 queue entry details, J18 khata, J26 screening, J27 chief complaints. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class ScreeningAndVisitJobsTest {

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
     * Returns the first row of the named backend table whose key equals value, or null when no row
     * matches. Callers chain get on the result, so a missing row shows up as a
     * NullPointerException rather than an assertion message.
     */
    private JsonObject table(String table, String key, String value) {
        return find(driver.backend.table(table), key, value);
    }

    /**
     * The ids passed here belong to TextInputLayouts, so the text goes into the EditText each one
     * wraps; casting the found view straight to EditText would fail.
     */
    private static void field(Activity activity, int id, String text) {
        ((TextInputLayout) activity.findViewById(id)).getEditText().setText(text);
    }

    /** Logs in, queues Rahul Verma (pa1) for Dr. Asha Rao and opens "See Queue". */
    private FragmentActivity openQueue() {
        FragmentActivity home = (FragmentActivity) AppDriver.logIn();
        // The entry is created as the logged-in receptionist, and QueueSteps.call fails the test
        // when the reply has error set to true.
        QueueSteps.call(driver, "POST", "/app/queue/create", "{\"clinicId\":\"c1\",\"physicianId\":\"ph1\",\"patientId\":\"pa1\"}");
        home.findViewById(R.id.lay_see_queue).performClick();
        // shownQueue expands every physician group each time it is polled, which turns the patient
        // row into a child view that texts can read. runUntil's result is asserted, so a queue
        // that never shows the patient fails here.
        assertTrue(AppDriver.runUntil(() -> QueueSteps.texts(QueueSteps.shownQueue(home)).toString().contains("Rahul Verma")));
        return home;
    }

    private static void menu(FragmentActivity home, int item) {
        // rowWith only searches the list's current children, which is why the groups must already
        // be expanded and laid out.
        rowWith(QueueSteps.shownQueue(home), "Rahul Verma").findViewById(R.id.iv_option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Checking visibility first makes an item that is hidden for this entry fail as an
        // assertion instead of firing silently.
        assertTrue(popup.getMenu().findItem(item).isVisible());
        popup.getMenu().performIdentifierAction(item, 0);
        // Idling the main looper lets any dialog or activity start posted by the item's handler
        // arrive before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logInWithAOneTimePin() {
        Activity login = AppDriver.startFromLauncher();
        QueueSteps.type(login, R.id.et_login, "9876543210");
        login.findViewById(R.id.tv_login_otp).performClick();
        Activity otp = AppDriver.follow(login);
        // The backend records the PIN it sends for each number, and lastOtp stays null until the
        // app's request arrives, so the test polls before reading it.
        assertTrue(AppDriver.runUntil(() -> driver.backend.lastOtp("9876543210") != null));
        QueueSteps.type(otp, R.id.et_pin, driver.backend.lastOtp("9876543210"));
        otp.findViewById(R.id.btn_login).performClick();
        assertTrue(AppDriver.follow(otp) instanceof ReceptionistHomeActivity);
        // A successful PIN login leaves the session in Preferences: the logged-in flag, user id
        // r1, role 3 and selected clinic c1.
        assertTrue(Preferences.getData("isUserLoggedIn", false));
        assertEquals("r1", Preferences.getData("user_id", ""));
        assertEquals(3, Preferences.getData("_rolType", 0));
        assertEquals("c1", Preferences.getData("selected_clinic_id", ""));
    }

    @Test
    public void changeOwnPhoneNumber() {
        Activity home = AppDriver.logIn();
        Activity change = AppDriver.openFromMenu(home, R.id.action_change_phone_number);
        field(change, R.id.til_old_phone_no, "9876543210");
        field(change, R.id.til_new_phone_no, "9000011111");
        // The first submit asks for PINs to both numbers and reveals the PIN section; the second
        // submit, with both PINs filled in, makes the change.
        change.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.runUntil(() -> change.findViewById(R.id.lay_old_otp).isShown()));
        field(change, R.id.till_old_otp, driver.backend.lastOtp("9876543210"));
        field(change, R.id.til_new_otp, driver.backend.lastOtp("9000011111"));
        change.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.runUntil(change::isFinishing));
        // The screen only finishes once the change succeeds; its result is then handed to home as
        // Android would, and the new number is checked both in the backend row and in the
        // ReceptionistData singleton.
        QueueSteps.returnResult(home, change.getIntent(), change);
        assertEquals("9000011111", table("receptionists", "receptionistId", "r1").get("phoneNumber").getAsString());
        assertEquals("9000011111", ReceptionistData.getInstance().getPhoneNumber());
    }

    @Test
    public void recordKhataThenSeeEntryDetailsAndCall() {
        FragmentActivity home = openQueue();
        menu(home, R.id.action_patient_acount);
        // The account dialog opened by the menu item is the latest dialog shown.
        Dialog khata = ShadowDialog.getLatestDialog();
        ((EditText) khata.findViewById(R.id.et_amount)).setText("250.50");
        ((EditText) khata.findViewById(R.id.et_note)).setText("advance");
        khata.findViewById(R.id.btn_save).performClick();
        // The dialog closing is taken as the sign that the save finished.
        assertTrue(AppDriver.runUntil(() -> !khata.isShowing()));
        // The amount is stored on the appointment linked to pa1's queue entry, not on the queue
        // row itself; "250.50" is compared as 250.5 within 0.001.
        String appointmentId = table("queues", "patientId", "pa1").get("appointmentId").getAsString();
        assertEquals(250.5, table("appointments", "appointmentId", appointmentId).getAsJsonObject("accountsData").get("amount").getAsDouble(), 0.001);

        // Tapping the row itself, not its option icon, opens the entry detail dialog.
        rowWith(QueueSteps.shownQueue(home), "Rahul Verma").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView amount = ShadowDialog.getLatestDialog().findViewById(R.id.tv_amount);
        // The expected text is the amount, a space, the rupee sign, then the note in parentheses
        // on a new line, as in "250.5 ₹" followed by "(advance)".
        assertTrue(AppDriver.runUntil(() -> amount.getText().toString().matches("250.5 \u20B9\n\\(advance\\)")));
        assertEquals("7 MG Road, Pune", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_locality)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call).performClick();
        // The call button starts a dial intent whose tel: URI carries the phone number stored for
        // pa1.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + table("patients", "patientId", "pa1").get("phoneNumber").getAsString(), dial.getDataString());
    }

    @Test
    public void runASymptomScreeningFromTheQueue() {
        FragmentActivity home = openQueue();
        menu(home, R.id.infermedica);
        FragmentActivity questions = (FragmentActivity) AppDriver.follow(home);
        // A successful reply without data (as the backend may answer) leaves the shown question as it is.
        ((InfermedicaQuestionActivity) questions).onPostExecute(new Gson().fromJson("{\"error\":false}", InfermedicaQueryResponse.class), 4135);
        // Answers at most 12 questions. Each pass picks the first option of the newest question
        // fragment and submits, then waits until either a result screen is queued or a new
        // question fragment appears. peekNextStartedActivity leaves the intent in place for follow
        // to take afterwards.
        for (int i = 0; i < 12 && shadowOf(questions).peekNextStartedActivity() == null; i++) {
            // The fragment count taken before submitting lets the wait notice that a new question
            // was added.
            int shown = questions.getSupportFragmentManager().getFragments().size();
            Fragment last = questions.getSupportFragmentManager().getFragments().get(shown - 1);
            ((ViewGroup) last.getView().findViewById(R.id.lay_options)).getChildAt(0).performClick();
            questions.findViewById(R.id.btnSubmit).performClick();
            assertTrue(AppDriver.runUntil(() -> shadowOf(questions).peekNextStartedActivity() != null
                    || questions.getSupportFragmentManager().getFragments().size() > shown));
        }
        InfermedicaResultActivity result = (InfermedicaResultActivity) AppDriver.follow(questions);
        // At least five fragments means several questions were answered before the result screen
        // opened.
        assertTrue(questions.getSupportFragmentManager().getFragments().size() >= 5);
        String triage = ((TextView) result.findViewById(R.id.tv_status)).getText().toString();
        // The triage label must be filled in and must not read N/A, so the result screen has shown
        // a real outcome.
        assertTrue(triage, !triage.isEmpty() && !"N/A".equals(triage));
        result.postResult(null); // the layout's "Save Result" button (android:onClick)
        FragmentActivity again = (FragmentActivity) AppDriver.follow(result);
        // The first saved row is checked: it belongs to pa1, and asked.add returns false on a
        // repeated evidence id, so any answer sent twice fails the assertion.
        JsonObject saved = driver.backend.table("infermedicaResults").get(0);
        assertEquals("pa1", saved.get("patientId").getAsString());
        Set<String> asked = new HashSet<>();
        saved.getAsJsonObject("queryRequest").getAsJsonArray("evidence").forEach(e -> assertTrue(asked.add(e.getAsJsonObject().get("id").getAsString())));
        again.findViewById(R.id.lay_see_queue).performClick();
        // Back on home, the queue row for the patient now shows a screening result line.
        assertTrue(AppDriver.runUntil(() -> QueueSteps.texts(QueueSteps.shownQueue(again)).toString().contains("Screening result:")));
    }

    @Test
    public void pickChiefComplaints() {
        FragmentActivity home = openQueue();
        menu(home, R.id.chief_complaints);
        Activity pick = AppDriver.follow(home);
        ListView symptoms = pick.findViewById(R.id.listSymptoms);
        // Waits for the symptom list to load more than one row before tapping.
        assertTrue(AppDriver.runUntil(() -> symptoms.getCount() > 1));
        QueueSteps.tapRow(symptoms, "Fever");
        // Opening search and typing into the search view's first child filters the list so that
        // Cough is offered; tapRow builds its rows from the adapter, so it sees the filtered
        // items.
        shadowOf(pick).clickMenuItem(R.id.action_search);
        ((EditText) ((ViewGroup) pick.findViewById(R.id.search_view)).getChildAt(0)).setText("cough");
        QueueSteps.tapRow(symptoms, "Cough");
        // Proceed is only enabled once symptoms are picked.
        assertTrue(AppDriver.runUntil(() -> pick.findViewById(R.id.btn_proceed).isEnabled()));
        pick.findViewById(R.id.btn_proceed).performClick();
        Activity questions = AppDriver.follow(pick);
        // The picked symptoms travel to the question screen in an intent extra: one evidence entry
        // for each of the two picks, tagged with pa1's queue id.
        InfermedicaQueryDataRequest sent = (InfermedicaQueryDataRequest) questions.getIntent().getSerializableExtra("infermedica_request");
        assertEquals(2, sent.queryRequest.evidence.size());
        assertEquals(table("queues", "patientId", "pa1").get("queueId").getAsString(), sent.queueId);
    }
}
