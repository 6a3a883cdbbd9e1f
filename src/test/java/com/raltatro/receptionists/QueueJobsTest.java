/*
 * Robolectric tests for acting on the queue tab reached from home's "See Queue". setUp logs in and
 * creates three queue entries, pa1 to pa3, for physician ph1 through backend calls. Each test
 * opens the queue, acts on rows, popup menus, sheets or dialogs, and then checks the backend's
 * queues, queueSessions, appointments or patients rows against the texts on screen. The helpers
 * share the logged-in home: tab finds the visible queue fragment, dialog looks up that fragment's
 * child dialogs by tag, and entry and session read backend rows. Tests that need a started session
 * call startSession before openQueue.
 */
package com.raltatro.receptionists;

import static com.raltatro.receptionists.QueueSteps.find;
import static com.raltatro.receptionists.QueueSteps.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.activities.queue.UpdatePatientActivity;
import com.google.gson.JsonObject;
import com.raltatro.receptionists.Activity.ChangePhysicianActivity;
import com.raltatro.receptionists.Fragments.DoctorFragment;
import com.raltatro.receptionists.Fragments.dialogs.QueuePatientBottomSheet;
import com.raltatro.receptionists.holder.PatientQueueHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import galbeza.framework.models.queue.PatientQueueData;
import galbeza.framework.utility.Preferences;

/**
 * J11-J16, J21, J25: acting on the queue Home's "See Queue" shows, where Rahul, Sneha and Aarav wait for Dr. Asha Rao.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class QueueJobsTest {

    /**
     * Owns the backend whose tables the assertions read, and is built anew for each test.
     */
    private AppDriver driver;
    /**
     * Not final: the reschedule test replaces it with the home activity that the confirm screen
     * leads to.
     */
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // It is cast to FragmentActivity because the helpers walk its support fragment manager.
        home = (FragmentActivity) QueueSteps.logIn();
        for (String patient : new String[]{"pa1", "pa2", "pa3"}) {
            // The JSON is built by concatenation, so each patient id is inserted into the body as
            // it stands.
            QueueSteps.call(driver, "POST", "/app/queue/create", "{\"clinicId\":\"c1\",\"physicianId\":\"ph1\",\"patientId\":\"" + patient + "\"}");
        }
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void startSession() {
        // queueSessionStatus 1 is what sessionIs later pairs with "Queue started"; 2 is paired
        // with "Queue paused" and 3 with "Queue Ended".
        QueueSteps.call(driver, "PUT", "/app/queueSessions/update", "{\"clinicId\":\"c1\",\"physicianId\":\"ph1\",\"queueSessionStatus\":1}");
    }

    private void openQueue() {
        home.findViewById(R.id.lay_see_queue).performClick();
        // Opening waits for the text of the last entry created in setUp, so all three rows are on
        // screen.
        assertTrue(AppDriver.runUntil(() -> shows("Aarav Verma")));
    }

    private ExpandableListView queue() {
        return QueueSteps.shownQueue(home);
    }

    private boolean shows(String text) {
        // Every text in the list is joined into one string and searched as a substring. Header
        // counts such as "(2)" and partial names therefore match too.
        return QueueSteps.texts(queue()).toString().contains(text);
    }

    private void menu(String patient, int item) {
        rowWith(queue(), patient).findViewById(R.id.iv_option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item must be visible before it is fired, so a hidden menu entry fails the test
        // instead of doing nothing.
        assertTrue(popup.getMenu().findItem(item).isVisible());
        popup.getMenu().performIdentifierAction(item, 0);
    }

    /** The reloaded row's dot shows the colour of the patient's presence. */
    private boolean dot(String patient, int color) {
        ImageView dot = rowWith(queue(), patient).findViewById(R.id.iv_dot);
        // This relies on PorterDuffColorFilter equality comparing colour and mode, so the dot must
        // carry an SRC_ATOP filter of exactly that colour.
        return new PorterDuffColorFilter(home.getColor(color), PorterDuff.Mode.SRC_ATOP).equals(dot.getColorFilter());
    }

    /** The queue tab on screen. */
    private DoctorFragment tab() {
        for (Fragment f : home.getSupportFragmentManager().findFragmentById(R.id.lay_fragment).getChildFragmentManager().getFragments()) {
            // The first child fragment that is user-visible and has a view is taken. The cast
            // fails if that fragment is not a DoctorFragment.
            if (f.getUserVisibleHint() && f.getView() != null) return (DoctorFragment) f;
        }
        throw new AssertionError("no queue shown");
    }

    /** The dialog the queue tab shows under the tag, or null. */
    private DialogFragment dialog(String tag) {
        // The lookup returns null while the dialog is not attached, which the tests poll on.
        return (DialogFragment) tab().getChildFragmentManager().findFragmentByTag(tag);
    }

    private JsonObject entry(String patient) {
        // The queue row for a patient id, found through the statically imported find.
        return find(driver.backend.table("queues"), "patientId", patient);
    }

    private int entry(String patient, String key) {
        // Reads an int field. A missing key throws here instead of returning a default.
        return entry(patient).get(key).getAsInt();
    }

    private JsonObject session() {
        return find(driver.backend.table("queueSessions"), "physicianId", "ph1");
    }

    private boolean sessionIs(int status, String shown) {
        // The backend status and the text on screen must both match before a step counts as done.
        return session().get("queueSessionStatus").getAsInt() == status && shows(shown);
    }

    @Test
    public void startPauseAndStopASession() {
        openQueue();
        rowWith(queue(), "Asha Rao").findViewById(R.id.start_queue).performClick();
        assertTrue(AppDriver.runUntil(() -> sessionIs(1, "Queue started")));

        // OK with no pause time keeps the dialog; cancelling it leaves the queue started when the header is drawn again.
        rowWith(queue(), "Asha Rao").findViewById(R.id.pause_queue).performClick();
        // The latest dialog is the pause dialog the tap just opened.
        AlertDialog noTime = (AlertDialog) ShadowDialog.getLatestDialog();
        noTime.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast text is matched exactly, including its trailing space.
        assertTrue(QueueSteps.toastIs("Please Select time "));
        noTime.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        rowWith(queue(), "Asha Rao").performClick();
        // Tapping the header first hides the patient rows. This wait sees them leave, the next
        // sees them return, and only then is the header text checked.
        assertTrue(AppDriver.runUntil(() -> !QueueSteps.texts(tab().getView().findViewById(R.id.exp_lv)).toString().contains("Rahul Verma")));
        assertTrue(AppDriver.runUntil(() -> shows("Rahul Verma")));
        assertTrue(shows("Queue started"));

        rowWith(queue(), "Asha Rao").findViewById(R.id.pause_queue).performClick();
        AlertDialog pause = (AlertDialog) ShadowDialog.getLatestDialog();
        pause.findViewById(R.id.rg_medical_emergency).performClick();
        ((Spinner) pause.findViewById(R.id.spinner_hr_time)).setSelection(1);
        pause.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.runUntil(() -> sessionIs(2, "Queue paused")));
        assertEquals("Attending medical emergency", session().get("reason").getAsString());

        rowWith(queue(), "Asha Rao").findViewById(R.id.stop_queue).performClick();
        AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) stop.findViewById(R.id.et_reason)).setText("Day over");
        stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.runUntil(() -> sessionIs(3, "Queue Ended")));
    }

    @Test
    public void checkInAPatient() {
        startSession();
        openQueue();
        rowWith(queue(), "Rahul Verma").findViewById(R.id.btn_checkIn).performClick();
        // Check-in is done when the entry's status is 3, shown on its row as "Consulting...".
        assertTrue(AppDriver.runUntil(() -> entry("pa1", "patientQueueStatus") == 3 && shows("Consulting...")));
    }

    @Test
    public void checkInFromThePatientSheetClosesIt() {
        startSession();
        openQueue();
        rowWith(queue(), "Rahul Verma").performClick();
        // The sheet is attached in the queue tab's child fragment manager under this tag.
        assertTrue(AppDriver.runUntil(() -> dialog("Bottom Sheet Dialog Fragment") != null));
        DialogFragment sheet = dialog("Bottom Sheet Dialog Fragment");
        sheet.getDialog().findViewById(R.id.btn_check_in).performClick();
        // The sheet must be detached and the status updated; a check-in that left the sheet open
        // fails.
        assertTrue(AppDriver.runUntil(() -> !sheet.isAdded() && entry("pa1", "patientQueueStatus") == 3 && shows("Consulting...")));
    }

    @Test
    public void patientAccountRefusesAnAmountThatIsNoNumber() {
        openQueue();
        menu("Rahul Verma", R.id.action_patient_acount);
        assertTrue(AppDriver.runUntil(() -> dialog("Patient Khata Dialog") != null));
        View account = dialog("Patient Khata Dialog").getDialog().getWindow().getDecorView();
        ((EditText) account.findViewById(R.id.et_amount)).setText(".");
        account.findViewById(R.id.btn_save).performClick();
        assertTrue(QueueSteps.toastIs("Please Enter valid Amount"));
        ((EditText) account.findViewById(R.id.et_amount)).setText("250.50");
        account.findViewById(R.id.btn_save).performClick();
        assertTrue(AppDriver.runUntil(() -> dialog("Patient Khata Dialog") == null));
        // The appointment is found through the queue entry's appointmentId, since the amount is
        // written to the appointment, not the queue row.
        JsonObject appointment = find(driver.backend.table("appointments"), "appointmentId", entry("pa1").get("appointmentId").getAsString());
        // "250.50" is stored as 250.5; the 0.001 tolerance covers floating-point rounding.
        assertEquals(250.5, appointment.getAsJsonObject("accountsData").get("amount").getAsDouble(), 0.001);
    }

    /** An entry without queue details binds in a row and opens in the sheet; the row, reused, shows the next entry's slot. */
    @Test
    public void entryWithoutQueueDetailsBindsAndItsRowIsReused() {
        // The preference is set before the queue opens so the tab is drawn with it in place.
        Preferences.saveData("showQueue", true);
        openQueue();
        PatientQueueData shown = tab().getDoctorHeader(0).getQueueList().get(0);
        // The bare entry copies only the patient details, so it has no queue fields at all.
        PatientQueueData bare = new PatientQueueData();
        bare.setPatientDetails(shown.getPatientDetails());
        View row = LayoutInflater.from(home).inflate(R.layout.row_item_patient, null, false);
        PatientQueueHolder holder = new PatientQueueHolder(row, tab(), true, false, 0);
        // The same holder is bound twice, first to the bare entry and then to the real one. A slot
        // view hidden by the first bind must be shown again by the second.
        holder.onBind(bare);
        AppDriver.settle();
        holder.onBind(shown);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_time_slot).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.tv_time_slot)).getText().toString().startsWith("Slot: "));

        // The sheet is opened directly with the bare entry and a null second argument, under the
        // tag "bare".
        QueuePatientBottomSheet.getInstance(bare, null).show(tab().getChildFragmentManager(), "bare");
        // Waiting for getDialog as well as the fragment ensures the dialog's views exist before
        // they are read.
        assertTrue(AppDriver.runUntil(() -> dialog("bare") != null && dialog("bare").getDialog() != null));
        // With no queue details, the sheet hides its check-in button.
        assertEquals(View.GONE, dialog("bare").getDialog().findViewById(R.id.btn_check_in).getVisibility());
    }

    @Test
    public void completeAConsultation() {
        startSession();
        // pa1 is set to status 3 through the backend before the queue opens, so the complete
        // action is offered on its row.
        QueueSteps.call(driver, "PUT", "/app/queue/updateStatus", "{\"queueId\":\"" + entry("pa1").get("queueId").getAsString() + "\",\"patientQueueStatus\":3}");
        openQueue();
        menu("Rahul Verma", R.id.complete_patient);
        QueueSteps.confirm();
        // Status 4 marks completion. The tab then groups the finished patient under a "Hide 1
        // Completed" row.
        assertTrue(AppDriver.runUntil(() -> entry("pa1", "patientQueueStatus") == 4 && shows("Hide 1 Completed")));
        rowWith(queue(), "Hide 1 Completed").findViewById(R.id.lay_mr_queue_warning).performClick();
        // Tapping the warning layout flips the label to "Show 1 Completed" and hides the finished
        // patient's row.
        assertTrue(AppDriver.runUntil(() -> shows("Show 1 Completed") && !shows("Rahul Verma")));
        // settle lets late writes land before the presence status is read.
        AppDriver.settle();
        assertEquals(1, entry("pa1", "presenceStatus"));
    }

    @Test
    public void markPresentAndAbsent() {
        startSession();
        openQueue();
        ((Spinner) rowWith(queue(), "Rahul Verma").findViewById(R.id.sp_present_status)).setSelection(1);
        // Spinner position 1 stores presenceStatus 1 and a green dot; position 2 below stores 2
        // and a yellow dot.
        assertTrue(AppDriver.runUntil(() -> entry("pa1", "presenceStatus") == 1 && dot("Rahul Verma", R.color.queue_status_green)));
        ((Spinner) rowWith(queue(), "Sneha Kapoor").findViewById(R.id.sp_present_status)).setSelection(2);
        assertTrue(AppDriver.runUntil(() -> entry("pa2", "presenceStatus") == 2 && dot("Sneha Kapoor", R.color.queue_status_yellow)));
    }

    @Test
    public void movePatientToAnotherPhysician() {
        openQueue();
        menu("Sneha Kapoor", R.id.change_physician);
        // The started intent is taken from home and launched by hand, so the result can later be
        // passed back with returnResult.
        Intent request = QueueSteps.started(home);
        Activity change = AppDriver.launch(ChangePhysicianActivity.class, request);
        ListView physicians = change.findViewById(R.id.lv_change_physician);
        // The physician list loads asynchronously; more than one row means a physician other than
        // the current one can be chosen.
        assertTrue(AppDriver.runUntil(() -> physicians.getCount() > 1));
        QueueSteps.tapRow(physicians, "Vikram Shah");
        change.findViewById(R.id.btn_done).performClick();
        assertTrue(AppDriver.runUntil(change::isFinishing));
        assertEquals("ph2", entry("pa2").get("physicianId").getAsString());
        QueueSteps.returnResult(home, request, change);
        // After the move, the header counts read 1 for ph2 and 2 for ph1, out of the three
        // entries.
        assertTrue(AppDriver.runUntil(() -> shows("Dr. Vikram Shah(1)") && shows("Dr. Asha Rao(2)")));
    }

    @Test
    public void removeAPatient() {
        openQueue();
        menu("Aarav Verma", R.id.remove_patient);
        QueueSteps.confirm();
        // Removal leaves the backend row in place with a "removed" key, and the patient drops off
        // the list.
        assertTrue(AppDriver.runUntil(() -> entry("pa3").has("removed") && !shows("Aarav Verma")));
    }

    @Test
    public void updateAPatientsDetails() {
        openQueue();
        menu("Sneha Kapoor", R.id.update_pateint);
        Intent request = QueueSteps.started(home);
        Activity update = AppDriver.launch(UpdatePatientActivity.class, request);
        // The form is prefilled from the patient record before any edit.
        assertEquals("Sneha", ((EditText) update.findViewById(R.id.et_first_name)).getText().toString());
        QueueSteps.type(update, R.id.et_last_name, "Kapur");
        update.findViewById(R.id.btn_save).performClick();
        assertTrue(AppDriver.runUntil(update::isFinishing));
        assertEquals("Kapur", find(driver.backend.table("patients"), "patientId", "pa2").get("lastName").getAsString());
        QueueSteps.returnResult(home, request, update);
        // The result returned to home makes the list redraw with the new last name.
        assertTrue(AppDriver.runUntil(() -> shows("Sneha Kapur")));
    }

    @Test
    public void aPatientsAddressIsSavedAfterTheScreenTurns() {
        openQueue();
        menu("Sneha Kapoor", R.id.update_pateint);
        // A controller is built instead of using AppDriver.launch, so the activity can be
        // recreated.
        ActivityController<UpdatePatientActivity> update = Robolectric.buildActivity(UpdatePatientActivity.class, QueueSteps.started(home)).setup();
        update.get().findViewById(R.id.tv_address).performClick();
        AppDriver.settle();
        // The screen turns with the address dialog open; her address has no second line.
        update.recreate();
        AppDriver.settle();
        // After recreate, the address dialog is found again as the first DialogFragment in the new
        // activity; get() throws if none was restored.
        View form = update.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get().getView();
        ((EditText) form.findViewById(R.id.et_state)).setText("Maharashtra");
        ((EditText) form.findViewById(R.id.et_country)).setText("India");
        // The dialog is saved first, then the patient form, and the patient form's save is what
        // finishes the screen.
        form.findViewById(R.id.btn_save).performClick();
        update.get().findViewById(R.id.btn_save).performClick();
        assertTrue(AppDriver.runUntil(update.get()::isFinishing));
        JsonObject address = find(driver.backend.table("patients"), "patientId", "pa2").getAsJsonObject("address");
        // addressLine1 keeps the value from before the screen turned, while state comes from the
        // restored form.
        assertEquals("3 Station Road", address.get("addressLine1").getAsString());
        assertEquals("Maharashtra", address.get("state").getAsString());
    }

    @Test
    public void messagesOfARescheduleAreListed() {
        openQueue();
        menu("Rahul Verma", R.id.reschedule_appointment);
        Activity slots = AppDriver.follow(home);
        BookingSteps.nextDay(slots);
        BookingSteps.tap(slots, "10:30 AM");
        Activity confirm = AppDriver.follow(slots);
        confirm.findViewById(R.id.btn_confirm).performClick();
        // The confirm screen leads to a new home activity, so the field is replaced and later
        // helpers use it.
        home = (FragmentActivity) AppDriver.follow(confirm);
        // The first sent message is the reschedule SMS, whose text is matched again in the list
        // below.
        String sms = driver.backend.sentMessages().get(0).get("sms").getAsString();
        assertTrue(sms.contains("10:30 AM is rescheduled"));

        // The queue is opened on the new home before its row menu is used.
        openQueue();
        menu("Rahul Verma", R.id.action_sms_push_notifiation);
        Activity list = AppDriver.follow(home);
        // The message list must show both the SMS text and the "Appointment rescheduled" entry.
        BookingSteps.see(list, sms);
        BookingSteps.see(list, "Appointment rescheduled");
    }
}
