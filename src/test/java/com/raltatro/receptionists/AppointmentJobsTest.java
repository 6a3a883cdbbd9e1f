/*
 * Drives appointment work from the receptionist's home screen: booking a free slot, rescheduling
 * and cancelling an appointment, rescheduling a queued patient and reading patient history. The
 * helpers open the slot screen for tomorrow or go through the See Queue row menu. Each path then
 * follows one started screen after another through AppDriver. Results are read back from the
 * backend's "appointments" and "queues" rows. By those rows, status 4 is a reschedule and status 5
 * a cancellation.
 */
package com.raltatro.receptionists;

import static com.raltatro.receptionists.BookingSteps.day;
import static com.raltatro.receptionists.BookingSteps.row;
import static com.raltatro.receptionists.BookingSteps.see;
import static com.raltatro.receptionists.BookingSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltatro.receptionists.Activity.ReceptionistAppointmentActivity;
import com.raltatro.receptionists.Activity.ReceptionistHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import galbeza.framework.models.appointment.ClinicSlotResponse;

/** J38 book, J40 reschedule and cancel, J28 reschedule from the queue, J24 patient history: all from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AppointmentJobsTest {

    /**
     * Created fresh for each test, so each one gets its own backend and API URL.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Home → Appointments → tomorrow, where no slot has expired yet. */
    private Activity tomorrowsSlots() {
        // Tomorrow is used because today's earlier slots may already have passed, which would hide
        // them.
        return tomorrowsSlots(BookingSteps.home());
    }

    private Activity tomorrowsSlots(Activity home) {
        home.findViewById(R.id.lay_appointment).performClick();
        Activity slots = AppDriver.follow(home);
        // The right arrow moves the slot screen forward one day, and the date label check confirms
        // the move before anything is tapped.
        slots.findViewById(R.id.iv_right).performClick();
        see(slots, day(1, "EEE, dd MMM"));
        return slots;
    }

    /** Queues Rahul Verma (pa1) with Dr. Asha Rao, opens See Queue and picks an item of his row's menu. */
    private Activity fromQueueMenu(int item) throws Exception {
        // The queue entry is created through the backend, since queueing is another job; it ties
        // patient pa1 to physician ph1 in clinic c1.
        BookingSteps.post(driver, "/app/queue/create", "{\"clinicId\":\"c1\",\"patientId\":\"pa1\",\"physicianId\":\"ph1\"}");
        Activity home = BookingSteps.home();
        home.findViewById(R.id.lay_see_queue).performClick();
        // The physician tab's label carries the count of queued patients, here the one entry just
        // created.
        tap(home, "Dr. Asha Rao(1)");
        BookingSteps.tapNear(home, "Rahul Verma", R.id.iv_option);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the chosen item, as a tap on that menu
        // row would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        return AppDriver.follow(home);
    }

    private int status(String appointmentId) {
        // Reads the appointment's status code as an int from the backend row.
        return row(driver, "appointments", "appointmentId", appointmentId).get("appointmentStatus").getAsInt();
    }

    @Test
    public void slotsShowAgainWhenTheScreenIsRecreated() {
        Activity home = BookingSteps.home();
        home.findViewById(R.id.lay_appointment).performClick();
        // Builds the slot screen from the started intent rather than with follow, because recreate
        // needs the controller that built it.
        ActivityController<ReceptionistAppointmentActivity> slots =
                Robolectric.buildActivity(ReceptionistAppointmentActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        see(slots.get(), "09:30 AM");
        // Destroys and rebuilds the activity as a configuration change does; the slot must be
        // loaded and shown again afterwards.
        slots.recreate();
        see(slots.get(), "09:30 AM");
    }

    @Test
    public void bookAppointmentInAFreeSlot() {
        Activity slots = tomorrowsSlots();
        tap(slots, "09:30 AM");
        FragmentActivity search = (FragmentActivity) AppDriver.follow(slots);
        ((EditText) search.findViewById(R.id.et_phone_number)).setText("9000000001");
        search.findViewById(R.id.btn_search).performClick();
        // The family dialog is found by its tag and appears only after the search reply, so the
        // test waits for it.
        assertTrue(AppDriver.runUntil(() -> search.getSupportFragmentManager().findFragmentByTag("Select Patient Dialog") != null));
        DialogFragment family = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("Select Patient Dialog");
        BookingSteps.pick(family.getView().findViewById(R.id.lv_language), "Aarav Verma");
        Activity confirm = AppDriver.follow(search);
        see(confirm, "Aarav Verma");
        see(confirm, "09:30 AM - 10:00 AM");
        confirm.findViewById(R.id.btn_confirm).performClick();

        assertTrue(AppDriver.follow(confirm) instanceof ReceptionistHomeActivity);
        assertEquals("Appointment booked successfully", ShadowToast.getTextOfLatestToast());
        // The picked member Aarav Verma is stored as patient pa3; the date is kept as "dd-MM-yyyy"
        // and the time as the slot's start.
        JsonObject booked = row(driver, "appointments", "patientId", "pa3");
        assertEquals("ph1", booked.get("physicianId").getAsString());
        assertEquals(day(1, "dd-MM-yyyy"), booked.get("date").getAsString());
        assertEquals("09:30 AM", booked.getAsJsonObject("timeSlot").get("startTime").getAsString());
    }

    @Test
    public void pickedDateAfterTheArrowsThenAFailedLoad() {
        Activity slots = tomorrowsSlots();
        BookingSteps.menu(slots, R.id.select_date);
        BookingSteps.pickDate(3);
        see(slots, day(3, "EEE, dd MMM"));
        // A refused load (as the backend may answer) leaves no page of the date before.
        ((ReceptionistAppointmentActivity) slots).onPostExecute(new Gson().fromJson("{\"error\":true,\"code\":\"500\",\"message\":\"Server failure\"}", ClinicSlotResponse.class), 4120);
        // After a failed load, no tabs from the earlier date may stay on screen.
        assertEquals(0, ((TabLayout) slots.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void openAppointmentRescheduleAndCancelIt() {
        Activity slots = tomorrowsSlots();
        // The 12:20 PM slot tomorrow holds appointment ap2 for Rahul Verma, which this test moves
        // and then cancels.
        tap(slots, "12:20 PM");
        Activity list = AppDriver.follow(slots);
        tap(list, "Rahul Verma");
        Activity detail = AppDriver.follow(list);
        see(detail, "Video follow-up");
        detail.findViewById(R.id.btn_reschedule).performClick();
        Activity moveTo = AppDriver.follow(detail);
        tap(moveTo, "12:40 PM");
        Activity confirm = AppDriver.follow(moveTo);
        confirm.findViewById(R.id.btn_confirm).performClick();
        Activity home = AppDriver.follow(confirm);
        // Rescheduling sets ap2's status to 4 and moves its start to the newly tapped 12:40 PM
        // slot.
        assertEquals(4, status("ap2"));
        assertEquals("12:40 PM", row(driver, "appointments", "appointmentId", "ap2").getAsJsonObject("timeSlot").get("startTime").getAsString());

        slots = tomorrowsSlots(home);
        tap(slots, "12:40 PM");
        list = AppDriver.follow(slots);
        tap(list, "Rahul Verma");
        detail = AppDriver.follow(list);
        detail.findViewById(R.id.btn_cancel).performClick();
        BookingSteps.confirm("Yes");

        // Confirming the cancel finishes the detail screen once the backend has replied; ap2 then
        // carries status 5.
        assertTrue(AppDriver.runUntil(detail::isFinishing));
        assertEquals(5, status("ap2"));
        // Returning from the finished detail must also close the appointment list, which no longer
        // matches the slot.
        BookingSteps.returnTo(list, detail);
        assertTrue(list.isFinishing());
    }

    @Test
    public void rescheduleQueuedPatient() throws Exception {
        Activity slots = fromQueueMenu(R.id.reschedule_appointment);
        BookingSteps.nextDay(slots);
        tap(slots, "10:30 AM");
        Activity confirm = AppDriver.follow(slots);
        see(confirm, "Rahul Verma");
        confirm.findViewById(R.id.btn_confirm).performClick();

        // The queue row gives the id of the appointment created with the queue entry, and that
        // appointment is the one being moved.
        String id = row(driver, "queues", "patientId", "pa1").get("appointmentId").getAsString();
        // The status changes only after the confirm reply lands, so the test waits rather than
        // reading it at once.
        assertTrue(AppDriver.runUntil(() -> status(id) == 4));
        JsonObject moved = row(driver, "appointments", "appointmentId", id);
        assertEquals(day(1, "dd-MM-yyyy"), moved.get("date").getAsString());
        assertEquals("10:30 AM", moved.getAsJsonObject("timeSlot").get("startTime").getAsString());
    }

    @Test
    public void patientHistoryListsAndCancels() throws Exception {
        Activity history = fromQueueMenu(R.id.action_patient_history);
        // History lists a past appointment, two days ago at 10:00 AM, beside upcoming ones.
        see(history, day(-2, "dd-MM-yyyy") + " 10:00 AM");
        // The cancel button on tomorrow's 12:20 PM row targets ap2.
        BookingSteps.tapNear(history, day(1, "dd-MM-yyyy") + " 12:20 PM", R.id.btn_cancel);
        BookingSteps.confirm("Yes");

        assertTrue(AppDriver.runUntil(() -> status("ap2") == 5));
        see(history, "Cancelled");
    }
}
