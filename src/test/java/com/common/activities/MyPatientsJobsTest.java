/*
 * Robolectric tests that open the patient list from home and check two jobs against the backend
 * that AppDriver runs. One narrows the list through the diagnosis suggestions of the filter
 * screen. The other sends an SMS to each listed patient, which the backend records together with a
 * campaign entry. Each test starts from the list showing exactly two patients.
 */
package com.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import com.common.R;
import com.google.gson.JsonObject;
import com.raltatro.receptionists.AppDriver;
import com.raltatro.receptionists.RecordSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J50 the clinic's patients narrowed by a diagnosis filter, J51 a message to the patients listed. */
@RunWith(RobolectricTestRunner.class)
public class MyPatientsJobsTest {

    private AppDriver driver;
    private Activity patients;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        patients = RecordSteps.open(RecordSteps.home(), R.id.lay_my_patient);
        rows = patients.findViewById(R.id.lv_patients);
        // The list loads asynchronously, so the tests wait until both patients are shown before
        // acting.
        assertTrue(AppDriver.runUntil(() -> rows.getCount() == 2));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void patientsAreFilteredByDiagnosis() {
        Activity filter = RecordSteps.open(patients, R.id.btn_filter);
        MultiAutoCompleteTextView diagnosis = filter.findViewById(R.id.actv_dignosis);
        diagnosis.requestFocus();
        for (char c : "Viral".toCharArray()) {
            // Inserting one character at a time at the cursor imitates typing, so the suggestion
            // filter runs. Math.max guards against the -1 selection start of a field without a
            // cursor.
            diagnosis.getText().insert(Math.max(0, diagnosis.getSelectionStart()), String.valueOf(c));
        }
        assertTrue(AppDriver.runUntil(() -> diagnosis.getAdapter().getCount() == 1));
        // Clicking the row view of the single suggestion completes the token, which the field ends
        // with a newline, as the next assertion shows.
        diagnosis.getAdapter().getView(0, null, (ViewGroup) diagnosis.getParent()).performClick();
        assertEquals("Viral fever\n", diagnosis.getText().toString());
        filter.findViewById(R.id.btn_apply).performClick();
        RecordSteps.back(patients, filter);

        // Applying the filter leaves one of the two patients, and the summary count follows it.
        assertTrue(AppDriver.runUntil(() -> rows.getCount() == 1));
        assertTrue(AppDriver.visibleTexts(patients).contains("Rahul Verma"));
        assertTrue(AppDriver.visibleTexts(patients).contains("1 patients"));
    }

    @Test
    public void messageIsSentToListedPatients() {
        Activity send = RecordSteps.open(patients, R.id.btn_send_message);
        RecordSteps.type(send, R.id.et_message, "Free checkup camp on Sunday");
        send.findViewById(R.id.btn_send).performClick();
        assertTrue(AppDriver.runUntil(send::isFinishing));

        List<JsonObject> sms = driver.backend.sentMessages();
        // There is one message per listed patient, in list order, each carrying the typed text.
        assertEquals(2, sms.size());
        assertEquals("9000000001", sms.get(0).get("phoneNumber").getAsString());
        assertEquals("9000000002", sms.get(1).get("phoneNumber").getAsString());
        assertEquals("Free checkup camp on Sunday", sms.get(1).get("sms").getAsString());
        JsonObject campaign = driver.backend.table("physicianCampaigns").get(0);
        assertEquals("c1", campaign.get("clinicId").getAsString());
        assertEquals(2, campaign.get("messageDeliveryCount").getAsInt());
    }
}
