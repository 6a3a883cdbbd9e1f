/*
 * Robolectric tests of screens reached from the home menu or the queue: printing a prescription,
 * reminders, follow-ups, queue broadcasts and exporting past prescriptions. Each test starts a new
 * AppDriver and logs in through RecordSteps.home in setUp, seeds backend state through
 * QueueSteps.call or RecordSteps, then acts on the screens and checks the backend tables and what
 * is shown. The tall screen qualifier lets lists lay out every row, so lookups by text can find
 * them.
 */
package com.raltatro.receptionists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.common.models.prescription.GetPrescriptionListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltatro.receptionists.Activity.FollowUpsActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import galbeza.framework.fragments.ExportPastPrescriptionDialog;

/** J29 print a prescription from the queue; J33, J34, J36, J37 lists opened from the home's menu; J48 export past prescriptions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class OrphanJobsTest {

    /**
     * Fixed once, when the class loads: two-digit day, two-digit month and four-digit year joined
     * by hyphens, the form used in request bodies and shown in the export dialog's date field.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    private AppDriver driver;
    private Activity home;

    @Before
    public void setUp() throws Exception { driver = new AppDriver(); home = RecordSteps.home(); }

    @After
    public void tearDown() { driver.stop(); }

    /**
     * Seeds a broadcast for physician ph1 of clinic c1 that covers only today, at all times, with
     * the given text.
     */
    private void broadcast(String message) {
        QueueSteps.call(driver, "POST", "/app/queueBroadcasts/add", "{\"clinicId\":\"c1\",\"physicianId\":\"ph1\",\"startDate\":\"" + TODAY
                + "\",\"endEnd\":\"" + TODAY + "\",\"timeFrequency\":0,\"allTime\":true,\"message\":\"" + message + "\",\"appointmentType\":1}");
    }

    @Test
    public void prescriptionOfCompletedVisitIsPrinted() {
        // A completed visit gives the queue row a prescription to print.
        RecordSteps.completedVisit(driver, "pa2");
        RecordSteps.queueMenu(home, "Sneha Kapoor", R.id.action_print_prescription);
        String page = RecordSteps.page(AppDriver.follow(home));
        assertTrue(page.contains("Sneha Kapoor(FEMALE)"));
        // No "null" on the page means each printed field was filled from the visit.
        assertFalse(page.contains("null"));
    }

    @Test
    public void reminderOfTheDayIsDeleted() {
        QueueSteps.call(driver, "POST", "/app/appReminders/add", "{\"clinicId\":\"c1\",\"patientId\":\"pa2\",\"physicianId\":\"ph1\","
                + "\"reminderType\":1,\"reminderTitle\":\"BP check\",\"reminderDescription\":\"Come back\",\"reminderDate\":\"" + TODAY + "\"}");
        Activity list = AppDriver.openFromMenu(home, R.id.action_reminders);
        // The reminder row must show the physician header, the patient and the title before it is
        // deleted.
        assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(list).containsAll(List.of("Dr. Asha Rao(1)", "Patient: Sneha Kapoor", "BP check"))));
        list.findViewById(R.id.iv_delete).performClick();
        QueueSteps.confirm();
        // Confirming the delete must empty the backend table and remove the title from the screen.
        assertTrue(AppDriver.runUntil(() -> driver.backend.table("appReminders").isEmpty() && !AppDriver.visibleTexts(list).contains("BP check")));
    }

    @Test
    public void followUpOfTheDayIsSkipped() {
        String queueId = RecordSteps.completedVisit(driver, "pa2");
        JsonObject prescription = RecordSteps.prescription(driver, queueId);
        // Setting today's follow-up date is what puts the visit into today's follow-ups group.
        QueueSteps.call(driver, "POST", "/app/prescription/update", "{\"prescriptionId\":\"" + prescription.get("prescriptionId").getAsString()
                + "\",\"followUpDate\":\"" + TODAY + "\"}");
        Activity list = AppDriver.openFromMenu(home, R.id.action_follow_ups);
        ExpandableListView groups = list.findViewById(R.id.exp_lv);
        assertTrue(AppDriver.runUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 1));
        // Children are laid out only after the group is expanded and the looper settles, so
        // rowWith can find the row.
        groups.expandGroup(0);
        AppDriver.settle();
        RecordSteps.choose(QueueSteps.rowWith(groups, "Sneha Kapoor").findViewById(R.id.iv_option), R.id.view_bill);
        // Asking for the bill of a visit with none gives the toast, and the row stays for the next
        // step.
        assertTrue(AppDriver.runUntil(() -> QueueSteps.toastIs("Bill is required")));
        RecordSteps.choose(QueueSteps.rowWith(groups, "Sneha Kapoor").findViewById(R.id.iv_option), R.id.skip_follow_up);
        // Skipping sets followupStatus 3 in the backend and removes the patient from the list.
        assertTrue(AppDriver.runUntil(() -> RecordSteps.prescription(driver, queueId).get("followupStatus").getAsInt() == 3 && !QueueSteps.texts(groups).contains("Sneha Kapoor")));
    }

    @Test
    public void followUpsOfADateThatFailsToLoadAreCleared() {
        String queueId = RecordSteps.completedVisit(driver, "pa2");
        QueueSteps.call(driver, "POST", "/app/prescription/update", "{\"prescriptionId\":\"" + RecordSteps.prescription(driver, queueId).get("prescriptionId").getAsString()
                + "\",\"followUpDate\":\"" + TODAY + "\"}");
        Activity list = AppDriver.openFromMenu(home, R.id.action_follow_ups);
        ExpandableListView groups = list.findViewById(R.id.exp_lv);
        assertTrue(AppDriver.runUntil(() -> groups.getCount() == 1));
        // A refused load of another date (as the backend may answer) leaves none of this date's rows.
        ((FollowUpsActivity) list).onPostExecute(new Gson().fromJson("{\"error\":true,\"code\":\"500\",\"message\":\"Server failure\"}", GetPrescriptionListResponse.class), 4773);
        // Checked with no wait, so the rows must be cleared during the onPostExecute call itself.
        assertEquals(0, groups.getCount());
    }

    @Test
    public void broadcastsAreSearchedAndDeleted() {
        broadcast("Dr. Rao is late");
        broadcast("Clinic closes early");
        Activity list = AppDriver.openFromMenu(home, R.id.action_queue_broadcasts);
        RecyclerView rows = list.findViewById(com.common.R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> rows.getAdapter().getItemCount() == 2));
        shadowOf(list).clickMenuItem(R.id.action_search);
        EditText search = (EditText) ((ViewGroup) list.findViewById(R.id.search_view)).getChildAt(0);
        // The upper-case query still matches one row, so the search ignores case; the count is
        // read at once, so filtering happens during setText.
        search.setText("LATE");
        assertEquals(1, rows.getAdapter().getItemCount());
        // Clearing the query brings both rows back, so the next lookup can find the other
        // broadcast.
        search.setText("");
        RecordSteps.row(rows, "Clinic closes early").findViewById(R.id.iv_rerun).performClick();
        // The rerun button opens a copy of the broadcast; backing out of it sends nothing, so two
        // rows remain before the delete.
        Activity copy = AppDriver.follow(list);
        copy.onBackPressed();
        RecordSteps.back(list, copy);
        RecordSteps.row(rows, "Clinic closes early").findViewById(R.id.iv_delete).performClick();
        QueueSteps.confirm();
        // Only the deleted broadcast leaves the backend and the list; the other one is still found
        // by its text.
        assertTrue(AppDriver.runUntil(() -> driver.backend.table("queueBroadcasts").size() == 1 && rows.getAdapter().getItemCount() == 1));
        RecordSteps.row(rows, "Dr. Rao is late");
    }

    @Test
    public void broadcastRecipientsAreShown() {
        // The queued patient is who the broadcast detail must list as a recipient.
        RecordSteps.queue(driver, "pa2");
        broadcast("Dr. Rao is late");
        Activity list = AppDriver.openFromMenu(home, R.id.action_queue_broadcasts);
        RecyclerView rows = list.findViewById(com.common.R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> rows.getAdapter().getItemCount() == 1));
        RecordSteps.row(rows, "Dr. Rao is late").performClick();
        Activity detail = AppDriver.follow(list);
        assertTrue(AppDriver.visibleTexts(detail).containsAll(List.of("Dr. Rao is late", "Sneha Kapoor")));
    }

    @Test
    public void pastPrescriptionsAreExported() {
        RecordSteps.completedVisit(driver, "pa2");
        ExportPastPrescriptionDialog dialog = ExportPastPrescriptionDialog.getInstance();
        // The dialog is shown on the home screen's fragment manager, and settling creates its view
        // before fields are clicked.
        dialog.showDialog(((FragmentActivity) home).getSupportFragmentManager());
        AppDriver.settle();
        // Each date field opens a picker that is accepted at its default value; the to-date check
        // below shows that default is today.
        for (int field : new int[]{R.id.et_from_date, R.id.et_to_date}) {
            dialog.getDialog().findViewById(field).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            AppDriver.settle();
        }
        assertEquals(TODAY, ((EditText) dialog.getDialog().findViewById(R.id.et_to_date)).getText().toString());
        dialog.getDialog().findViewById(R.id.btn_export_past_prescription).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // Export must queue exactly one download and show a toast; the request's URI must point
        // under the backend's /files/ path.
        assertTrue(AppDriver.runUntil(() -> shadowOf(downloads).getRequestCount() == 1 && QueueSteps.toastIs("Downloading...")));
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().startsWith(driver.backend.url() + "/files/"));
    }
}
