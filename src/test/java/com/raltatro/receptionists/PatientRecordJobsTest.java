/*
 * Robolectric tests that start at home, open a queued patient's row menu, and run one record
 * screen per test: files, vitals, reminder, follow-up and bill. Each test acts on that screen's
 * views and then checks the rows the driver's backend stored. Every test gets a fresh AppDriver
 * from setUp, which tearDown stops. Waits go through AppDriver.runUntil, which polls a condition
 * and reports whether it came true. The helper shown advances the main looper in 100 ms steps
 * until a dialog fragment of the wanted type is attached.
 */
package com.raltatro.receptionists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.raltatro.receptionists.enums.ReminderType;

import galbeza.framework.fragments.FilePickerDialogFragment;
import galbeza.framework.fragments.SelectFileTypeDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** J23 files, J22 vitals, J32 reminder, J31 follow-up, J30 bill: jobs started from a queue row's ⋮ menu on home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class PatientRecordJobsTest {

    /**
     * Holds the backend tables the assertions read, and is built anew for each test.
     */
    private AppDriver driver;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        home = RecordSteps.home();
    }

    @After
    public void tearDown() {
        // Stops the driver from setUp, so no test sees another test's backend or looper work.
        driver.stop();
    }

    /** The dialog of the type the screen shows, letting its 100 ms delays pass. */
    private static DialogFragment shown(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // The lambda can only capture effectively final locals, so the dialog it finds is written
        // into this one-slot array.
        DialogFragment[] shown = new DialogFragment[1];
        AppDriver.runUntil(() -> {
            // Each poll moves the main looper on by 100 ms, so delayed show calls have run before
            // the fragments are scanned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only an added fragment counts, so an instance that exists but is not attached is
                // skipped. If several match, the last one in the list is kept.
                if (type.isInstance(f) && f.isAdded()) shown[0] = (DialogFragment) f;
            }
            return shown[0] != null;
        });
        // runUntil gave up without a match, so the test fails and names the dialog type that never
        // appeared.
        if (shown[0] == null) throw new AssertionError(type.getSimpleName() + " not shown");
        return shown[0];
    }

    @Test
    public void patientFileIsAddedListedAndDeleted() throws Exception {
        RecordSteps.queue(driver, "pa2");
        RecordSteps.queueMenu(home, "Sneha Kapoor", R.id.add_file);
        Activity files = AppDriver.follow(home);
        FragmentActivity add = (FragmentActivity) RecordSteps.open(files, R.id.fb_add_files);
        // The grid lives in the dialog's window, not the activity's, so it is looked up through
        // getDialog().
        GridView types = shown(add, SelectFileTypeDialogFragment.class).getDialog().findViewById(R.id.gv_file_types);
        // Position 1 is the type that later lines expect to be stored as "Lab Report", with "Blood
        // test" as its first title suggestion.
        types.performItemClick(types.getChildAt(1), 1, 1);
        AutoCompleteTextView title = add.findViewById(R.id.actv_title);
        assertEquals("Blood test", title.getAdapter().getItem(0).toString());
        title.setText("Blood test");
        // setText does not fire the suggestion listener, so it is called directly with position 0,
        // as if the first suggestion were tapped.
        title.getOnItemClickListener().onItemClick(null, null, 0, 0);
        shown(add, FilePickerDialogFragment.class).getDialog().findViewById(R.id.lay_gallery).performClick();
        // The gallery tap starts a picker for a result. Its intent is kept so receiveResult can
        // answer that same request.
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // The picked file must exist on disk, so a small temporary file stands in for the scan and
        // is removed when the JVM exits.
        File scan = File.createTempFile("report", ".jpg");
        scan.deleteOnExit();
        Files.write(scan.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // putParcelableArrayListExtra takes an ArrayList, so the immutable List.of result is
        // copied into one.
        ArrayList<MediaFile> picked = new ArrayList<>(List.of(new MediaFile(scan.getAbsolutePath())));
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", picked));
        add.findViewById(R.id.btn_add).performClick();
        RecordSteps.back(files, add);

        // get(0) throws if nothing was stored, so a failed save shows up here.
        JsonObject file = driver.backend.table("patientFiles").get(0);
        assertEquals("Blood test", file.get("title").getAsString());
        assertEquals("Lab Report", file.getAsJsonObject("fileTypeData").get("name").getAsString());
        assertEquals("pa2", file.get("patientId").getAsString());
        assertEquals(1, file.getAsJsonArray("files").size());
        RecyclerView list = files.findViewById(R.id.rv_files);
        // The list fills in asynchronously, so the test waits for exactly one row before it uses
        // the row menu.
        assertTrue(AppDriver.runUntil(() -> list.getAdapter().getItemCount() == 1));
        RecordSteps.choose(RecordSteps.row(list, "Blood test").findViewById(R.id.iv_option), R.id.delete_file);
        // button1 is the positive button of the delete confirmation.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Both sides must agree: the backend row is gone and the list has emptied.
        assertTrue(AppDriver.runUntil(() -> driver.backend.table("patientFiles").isEmpty() && list.getAdapter().getItemCount() == 0));
    }

    @Test
    public void vitalsAreRecorded() {
        RecordSteps.queue(driver, "pa2");
        RecordSteps.queueMenu(home, "Sneha Kapoor", R.id.add_height_weight);
        Activity vitals = AppDriver.follow(home);
        LinearLayout rows = vitals.findViewById(R.id.lay_vitals);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_vital)).setText("165");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_vital)).setText("58");
        vitals.findViewById(R.id.btn_submit).performClick();
        // A successful submit finishes the screen, so isFinishing marks the point where the save
        // has ended.
        assertTrue(AppDriver.runUntil(vitals::isFinishing));
        List<JsonObject> entries = driver.backend.table("chartEntries");
        // One chart entry is expected for each filled row.
        assertEquals(2, entries.size());
        assertEquals("pa2", entries.get(0).get("patientId").getAsString());
        assertEquals("165", entries.get(0).get("value").getAsString());
        assertEquals("58", entries.get(1).get("value").getAsString());
    }

    @Test
    public void reminderIsSet() {
        RecordSteps.queue(driver, "pa2");
        RecordSteps.queueMenu(home, "Sneha Kapoor", R.id.action_add_reminder);
        Activity reminder = AppDriver.follow(home);
        ((Spinner) reminder.findViewById(R.id.spinner_reminder_type)).setSelection(1);
        RecordSteps.type(reminder, R.id.et_reminder_description, "Come back for BP check");
        reminder.findViewById(R.id.btn_save).performClick();
        assertTrue(AppDriver.runUntil(reminder::isFinishing));
        JsonObject saved = driver.backend.table("appReminders").get(0);
        assertEquals("Come back for BP check", saved.get("reminderDescription").getAsString());
        assertEquals("pa2", saved.get("patientId").getAsString());
        assertEquals(ReminderType.values()[1].getCode().intValue(), saved.get("reminderType").getAsInt());
    }

    @Test
    public void followUpIsSetAWeekAhead() {
        // The returned queueId later finds the prescription that holds the follow-up.
        String queueId = RecordSteps.completedVisit(driver, "pa2");
        RecordSteps.queueMenu(home, "Sneha Kapoor", R.id.action_add_follow);
        Activity followUp = AppDriver.follow(home);
        followUp.findViewById(R.id.tv_five_days).performClick();
        LocalDate five = LocalDate.now().plusDays(5);
        // A date that falls on a Sunday is moved to Monday. For example, if today plus five days
        // is a Sunday, the expected text is the next day in dd-MM-yyyy.
        five = five.plusDays(five.getDayOfWeek() == DayOfWeek.SUNDAY ? 1 : 0);
        assertEquals(five.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), ((EditText) followUp.findViewById(R.id.et_followup_date)).getText().toString());
        followUp.findViewById(R.id.tv_week).performClick();
        String shown = ((EditText) followUp.findViewById(R.id.et_followup_date)).getText().toString();
        LocalDate week = LocalDate.now().plusDays(7);
        // The week shortcut follows the same Sunday rule as the five-day one, and it replaces the
        // earlier date.
        week = week.plusDays(week.getDayOfWeek() == DayOfWeek.SUNDAY ? 1 : 0);
        assertEquals(week.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), shown);
        followUp.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.runUntil(followUp::isFinishing));
        JsonObject prescription = RecordSteps.prescription(driver, queueId);
        assertTrue(prescription.get("followUpRequired").getAsBoolean());
        // The stored date must be the exact text shown in the field.
        assertEquals(shown, prescription.get("followUpDate").getAsString());
    }

    @Test
    public void billOfCompletedVisitIsMadeThenShownForPrinting() {
        String queueId = RecordSteps.completedVisit(driver, "pa2");
        RecordSteps.queueMenu(home, "Sneha Kapoor", R.id.action_view_bill);
        Activity details = AppDriver.follow(home);
        // The new bill's charge row offers the vaccines loaded since login.
        Spinner type = details.findViewById(R.id.sp_select_type);
        // The first selection is saved so the charge type can be set back after the vaccine check.
        int first = type.getSelectedItemPosition();
        for (int i = 0; i < type.getCount(); i++) {
            if (type.getItemAtPosition(i).toString().equals("Vaccination")) type.setSelection(i);
        }
        // settle lets the suggestion adapter reload for the new type before its first item is
        // read.
        AppDriver.settle();
        assertEquals("BCG", ((AutoCompleteTextView) details.findViewById(R.id.et_discription)).getAdapter().getItem(0).toString());
        type.setSelection(first);
        AppDriver.settle();
        RecordSteps.type(details, R.id.et_discription, "Consultation");
        RecordSteps.type(details, R.id.et_charges, "500");
        Activity bill = RecordSteps.open(details, R.id.btn_next);
        RecordSteps.type(bill, R.id.et_paid_amt, "500");
        ((Spinner) bill.findViewById(R.id.sp_payment_method)).setSelection(1);
        bill.findViewById(R.id.btn_save_bill).performClick();
        RecordSteps.back(details, bill);
        // Backing out of both screens returns to home, where the row menu is opened again.
        RecordSteps.back(home, details);
        // The bill number is read from the prescription's billData, so it can be matched on the
        // print page.
        String billNumber = RecordSteps.prescription(driver, queueId).getAsJsonObject("billData").get("billNumber").getAsString();
        RecordSteps.queueMenu(home, "Sneha Kapoor", R.id.action_view_bill);
        // Once the bill exists, the same menu item must read "View Bill".
        assertEquals("View Bill", ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_view_bill).getTitle().toString());
        Activity print = AppDriver.follow(home);
        assertTrue(RecordSteps.page(print).contains(billNumber));
        assertTrue(RecordSteps.page(print).contains("Sneha Kapoor"));
    }
}
