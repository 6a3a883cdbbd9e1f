/*
 * Drives the receptionist app through the screens that put a patient in a physician's queue, then
 * checks the rows the backend keeps. Each test logs in as the seeded receptionist from a fresh
 * AppDriver. The search helper opens the phone search and can pick a family member from the dialog
 * that appears. The save helper then saves the patient, picks a physician and returns to home. The
 * backend's "queues" and "patients" tables are read afterwards to confirm the physician, clinic
 * and verification that were stored.
 */
package com.raltatro.receptionists;

import static com.raltatro.receptionists.QueueSteps.find;
import static com.raltatro.receptionists.QueueSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.activities.queue.EnterPinActivity;
import com.common.activities.queue.UpdatePatientActivity;
import com.google.gson.JsonObject;
import com.raltatro.receptionists.Activity.ReceptionistHomeActivity;
import com.raltatro.receptionists.Activity.SelectPhysicianActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galbeza.framework.utility.Preferences;

/**
 * J19 add a found or a new patient to a physician's queue, J20 verify a found patient by SMS PIN first.
 */
@RunWith(RobolectricTestRunner.class)
public class AddToQueueJobsTest {

    private AppDriver driver;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // The driver must exist before logging in: its constructor starts the backend and points
        // the app's API URL property at it, so every request made by the login goes there.
        driver = new AppDriver();
        home = QueueSteps.logIn();
    }

    @After
    public void tearDown() {
        // Clears the API URL property and stops the backend, so the next test starts a backend of
        // its own.
        driver.stop();
    }

    /** Home's "Add Patient to Queue", a search by phone number; taps the family member when one is named. */
    private Activity search(String phone, String member) {
        home.findViewById(R.id.lay_add_pat_queue).performClick();
        FragmentActivity search = (FragmentActivity) AppDriver.follow(home);
        type(search, R.id.et_phone_number, phone);
        search.findViewById(R.id.btn_search).performClick();
        if (member != null) {
            DialogFragment[] family = new DialogFragment[1];
            assertTrue(AppDriver.runUntil(() -> {
                // Scans every fragment and keeps the last DialogFragment seen; the wait goes on
                // until the family dialog has been attached after the search reply lands.
                for (Fragment f : search.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) family[0] = (DialogFragment) f;
                return family[0] != null;
            }));
            QueueSteps.tapRow((ListView) family[0].getDialog().findViewById(R.id.lv_language), member);
        }
        return search;
    }

    /** Saves the patient's details, picks the physician and adds the patient to the queue. */
    private void saveAndQueueWith(Activity update, String physician) {
        // Both a found patient and a new one must land on the patient update screen before saving.
        assertTrue(update instanceof UpdatePatientActivity);
        update.findViewById(R.id.btn_save).performClick();
        Activity select = AppDriver.follow(update);
        assertTrue(select instanceof SelectPhysicianActivity);
        ListView physicians = select.findViewById(R.id.lv_select_physician);
        // The physician list fills only after the backend replies, so the wait stops tapping a row
        // in an empty list.
        assertTrue(AppDriver.runUntil(() -> physicians.getCount() > 0));
        QueueSteps.tapRow(physicians, physician);
        select.findViewById(R.id.btn_done).performClick();
        // Done must start the home screen and show the success toast; any other next screen fails
        // here.
        assertEquals(ReceptionistHomeActivity.class.getName(), QueueSteps.started(select).getComponent().getClassName());
        assertTrue(QueueSteps.toastIs("Added successfully!"));
    }

    private JsonObject queued(String patientId) {
        // Returns the queue row whose patientId matches, as stored by the backend.
        return find(driver.backend.table("queues"), "patientId", patientId);
    }

    @Test
    public void addAFoundPatient() {
        // The phone number leads to a family, and "Rahul Verma" is picked from the dialog; the
        // queue row that follows belongs to patient pa1.
        Activity search = search("9000000001", "Rahul Verma");
        saveAndQueueWith(AppDriver.follow(search), "Asha Rao");
        JsonObject entry = queued("pa1");
        assertEquals("ph1", entry.get("physicianId").getAsString());
        assertEquals("c1", entry.get("clinicId").getAsString());
        assertEquals("F-101", entry.get("fileCode").getAsString());
    }

    @Test
    public void addANewPatient() {
        // No member is passed because this number has no patient; the search shows a toast and
        // opens an empty update form instead.
        Activity search = search("9111111111", null);
        assertTrue(AppDriver.runUntil(() -> QueueSteps.toastIs("No patient found")));
        Activity update = AppDriver.follow(search);
        type(update, R.id.et_first_name, "Meena");
        type(update, R.id.et_last_name, "Pillai");
        type(update, R.id.et_age, "45");
        update.findViewById(R.id.rb_female).performClick();
        saveAndQueueWith(update, "Vikram Shah");
        // The new patient is found by phone number, since the app gets its id only from the
        // backend; the two typed names are stored joined as "Meena Pillai".
        JsonObject patient = find(driver.backend.table("patients"), "phoneNumber", "9111111111");
        assertEquals("Meena Pillai", patient.get("name").getAsString());
        assertEquals("ph2", queued(patient.get("patientId").getAsString()).get("physicianId").getAsString());
    }

    @Test
    public void verifyAFoundPatientByPinFirst() {
        ((Spinner) home.findViewById(R.id.spinner_receptionist_clinic)).setSelection(1);
        // Picking the second clinic turns on PIN checks for patients, and the search must not
        // start until that preference has been saved.
        assertTrue(AppDriver.runUntil(() -> Preferences.getData("patientOtpVerification", false)));
        Activity pin = AppDriver.follow(search("9000000002", "Sneha Kapoor"));
        assertTrue(pin instanceof EnterPinActivity);
        assertTrue(AppDriver.runUntil(() -> driver.backend.lastOtp("9000000002") != null));
        String otp = driver.backend.lastOtp("9000000002");
        assertTrue(driver.backend.sentMessages().toString().contains(otp + " is the PIN to confirm your visit at Sunrise Health Centre"));
        // Types a PIN that surely differs from the one sent: if the sent code is "0000" it types
        // "1111", otherwise "0000".
        type(pin, R.id.et_pin, otp.equals("0000") ? "1111" : "0000");
        assertTrue(AppDriver.runUntil(() -> QueueSteps.toastIs("Invalid OTP")));
        // A wrong PIN must keep the patient on the PIN screen, so no activity may have been
        // started.
        assertNull(shadowOf(pin).getNextStartedActivity());

        type(pin, R.id.et_pin, otp);
        saveAndQueueWith(AppDriver.follow(pin), "Asha Rao");
        JsonObject entry = queued("pa2");
        assertEquals("c2", entry.get("clinicId").getAsString());
        // A patient who passed the PIN check is queued in the second clinic with the verified flag
        // set.
        assertTrue(entry.get("verified").getAsBoolean());
    }
}
