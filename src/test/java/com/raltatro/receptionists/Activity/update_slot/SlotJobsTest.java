/*
 * Drives the slot-limit and slot on/off screens through the app, then checks the rows the backend
 * stored in its physicianSlots and blockedSlots tables. fillSlotForm fills the physician, date and
 * time fields common to both forms. moveBookingsToNextSlots carries the on/off form up to the
 * bookings sheet. slotList blanks the cached physician list so the form fetches it. Further tests
 * cover a failed physician request, an edit that keeps status and appointment type, and paging of
 * the limits list.
 */
package com.raltatro.receptionists.Activity.update_slot;

import static com.raltatro.receptionists.BookingSteps.day;
import static com.raltatro.receptionists.BookingSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.raltatro.receptionists.AppDriver;
import com.raltatro.receptionists.BookingSteps;
import com.raltatro.receptionists.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.utility.Preferences;


/** J42 set a slot limit and remove it, J43 turn slots off and on again, edit them. All are opened from the home's menu. */
@RunWith(RobolectricTestRunner.class)
public class SlotJobsTest {

    private AppDriver driver;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        home = BookingSteps.home();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Fills physician, tomorrow's date and the times, tapped on the physician's slot screen (the range ends with the last slot). */
    private static void fillSlotForm(Activity form, int physician, String from, String to) {
        // physician is a spinner position (the tests pass 1 and 2); both dates are set to
        // tomorrow.
        Spinner physicians = form.findViewById(R.id.sp_physician);
        // The physicians may still be loading, so it waits until the requested position exists.
        assertTrue(AppDriver.runUntil(() -> physicians.getCount() > physician));
        physicians.setSelection(physician, false);
        form.findViewById(R.id.et_start_date).performClick();
        BookingSteps.pickDate(1);
        form.findViewById(R.id.et_end_date).performClick();
        BookingSteps.pickDate(1);
        String[] times = {from, to};
        int[] fields = {R.id.et_starting_time, R.id.et_end_time};
        // i = 0 fills the start time and i = 1 the end time, each through its own picker activity
        // that returns to the form after a tap.
        for (int i = 0; i < 2; i++) {
            form.findViewById(fields[i]).performClick();
            Activity picker = AppDriver.follow(form);
            tap(picker, times[i]);
            BookingSteps.returnTo(form, picker);
        }
    }

    @Test
    public void addSlotLimitThenRemoveIt() {
        Activity list = AppDriver.openFromMenu(home, R.id.action_slot_limits);
        list.findViewById(R.id.btn_update_slot).performClick();
        Activity form = AppDriver.follow(list);
        // Position 1 is stored below as ph1.
        fillSlotForm(form, 1, "09:30 AM", "10:30 AM");
        // The framework may report a selection while the item has no view.
        Spinner physicians = form.findViewById(R.id.sp_physician);
        // Passes a null view for position 1; the listener must cope, and the stored physician
        // stays ph1.
        physicians.getOnItemSelectedListener().onItemSelected(physicians, null, 1, 1);
        ((EditText) form.findViewById(R.id.et_max_appointment)).setText("5");
        form.findViewById(R.id.btn_submit).performClick();

        // The form finishes only after the submit went through.
        assertTrue(AppDriver.runUntil(form::isFinishing));
        List<JsonObject> slots = driver.backend.table("physicianSlots");
        assertEquals(1, slots.size());
        assertEquals("ph1", slots.get(0).get("physicianId").getAsString());
        // 10:30 AM was tapped but 11:00 AM is stored, because the range ends with the last slot:
        // one slot length (30 minutes with these values) past the tapped start of that slot.
        assertEquals(day(1, "dd-MM-yyyy") + " 09:30 AM", slots.get(0).get("startDateTime").getAsString());
        assertEquals(day(1, "dd-MM-yyyy") + " 11:00 AM", slots.get(0).get("endDateTime").getAsString());
        assertEquals(5, slots.get(0).get("maxSlotAppointments").getAsInt());

        BookingSteps.returnTo(list, form);
        // Deletes by the delete icon next to the slot's date-time text, confirms with "Yes", then
        // waits for the table to empty.
        BookingSteps.tapNear(list, day(1, "dd-MM-yyyy") + " 09:30 AM", R.id.iv_delete);
        BookingSteps.confirm("Yes");
        assertTrue(AppDriver.runUntil(() -> driver.backend.table("physicianSlots").isEmpty()));
    }

    @Test
    public void turnSlotsOffMovingBookingsThenOnAgain() {
        Activity list = AppDriver.openFromMenu(home, R.id.record_unavailability);
        list.findViewById(R.id.btn_send_broadcast).performClick();
        FragmentActivity form = (FragmentActivity) AppDriver.follow(list);
        View bookings = moveBookingsToNextSlots(form);
        bookings.findViewById(R.id.btn_save).performClick();

        assertTrue(AppDriver.runUntil(form::isFinishing));
        // The off entry is stored for ph2 (spinner position 2) with onOffStatus 2, and booking ap2
        // in the switched-off range moves to 01:00 PM with appointmentStatus 4.
        JsonObject off = driver.backend.table("blockedSlots").get(0);
        assertEquals("ph2", off.get("physicianId").getAsString());
        assertEquals(2, off.get("onOffStatus").getAsInt());
        JsonObject moved = BookingSteps.row(driver, "appointments", "appointmentId", "ap2");
        assertEquals(4, moved.get("appointmentStatus").getAsInt());
        assertEquals("01:00 PM", moved.getAsJsonObject("timeSlot").get("startTime").getAsString());

        BookingSteps.returnTo(list, form);
        // The list labels that entry "Status : OFF"; deleting it removes the blockedSlots row.
        BookingSteps.tapNear(list, "Status : OFF", R.id.iv_delete);
        BookingSteps.confirm("Yes");
        assertTrue(AppDriver.runUntil(() -> driver.backend.table("blockedSlots").isEmpty()));
    }

    /**
     * Turns Dr. ph2's 12:00-12:40 PM off on the form, and on the sheet of the booking it finds picks
     * Reschedule to the next available slots; returns the sheet's view.
     */
    private static View moveBookingsToNextSlots(FragmentActivity form) {
        // Position 2 is ph2, and the off range is tomorrow from 12:00 to 12:40 PM.
        fillSlotForm(form, 2, "12:00 PM", "12:40 PM");
        form.findViewById(R.id.btn_next).performClick();
        // The bookings sheet is a DialogFragment found by tag, and its widgets are read from the
        // dialog window's decor view, not from the activity.
        assertTrue(AppDriver.runUntil(() -> form.getSupportFragmentManager().findFragmentByTag("check patient availability") != null));
        View bookings = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("check patient availability")).getDialog().getWindow().getDecorView();
        assertTrue(AppDriver.runUntil(() -> BookingSteps.find(bookings, "1 existing booking found!") != null));
        bookings.findViewById(R.id.btn_reschedule).performClick();
        // Reschedule is chosen first; the next-available option is picked after it.
        bookings.findViewById(R.id.rb_next_available_slots).performClick();
        return bookings;
    }

    /** Opens the slot on/off list; the form then loads the physicians from the network, as on a first start. */
    private Activity slotList() {
        // Writes an empty string under the physician cache key of the selected clinic, so the form
        // requests the physicians.
        Preferences.saveData("physicians_by_clinic" + Preferences.getData("selected_clinic_id", ""), "");
        return AppDriver.openFromMenu(home, R.id.record_unavailability);
    }

    @Test
    public void rescheduleOnASpecificDateAfterNextSlotsAsksOnlyForThatDate() {
        Activity list = AppDriver.openFromMenu(home, R.id.record_unavailability);
        list.findViewById(R.id.btn_send_broadcast).performClick();
        FragmentActivity form = (FragmentActivity) AppDriver.follow(list);
        View bookings = moveBookingsToNextSlots(form);
        // Switching from next-available to a date two days ahead must store pickNestSlot false and
        // that date as rescheduleDate.
        bookings.findViewById(R.id.rb_specific_date).performClick();
        bookings.findViewById(R.id.et_specific_date).performClick();
        BookingSteps.pickDate(2);
        bookings.findViewById(R.id.btn_save).performClick();

        assertTrue(AppDriver.runUntil(form::isFinishing));
        JsonObject off = driver.backend.table("blockedSlots").get(0);
        assertFalse(off.get("pickNestSlot").getAsBoolean());
        assertEquals(day(2, "dd-MM-yyyy"), off.get("rescheduleDate").getAsString());
    }

    @Test
    public void editedSlotKeepsItsStatusAndAppointmentType() throws Exception {
        String from = day(1, "dd-MM-yyyy");
        // Seeds a blocked range with onOffStatus 3 and appointmentType 2 through the backend's
        // API; the list shows it as "Status : RESERVE".
        BookingSteps.post(driver, "/app/blockedSlots/rescheduleAll", "{\"clinicId\":\"c1\",\"physicianId\":\"ph2\",\"startDate\":\"" + from
                + " 12:00 PM\",\"endDate\":\"" + from + " 12:40 PM\",\"onOffStatus\":3,\"appointmentType\":2}");
        Activity list = slotList();
        BookingSteps.tapNear(list, "Status : RESERVE", R.id.iv_edit);
        Activity form;
        // The form opens, and the main looper runs 100 ms, while this thread holds the backend
        // object's lock.
        synchronized (driver.backend) {
            // The physicians arrive after the form's first frames, as on a device.
            form = AppDriver.follow(list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Spinner physicians = form.findViewById(R.id.sp_physician);
        // Waits for more than two physicians, then settles so pending selection events run before
        // Next.
        assertTrue(AppDriver.runUntil(() -> physicians.getCount() > 2));
        AppDriver.settle();
        // Next must save the edited entry with its onOffStatus 3 and appointmentType 2 unchanged.
        form.findViewById(R.id.btn_next).performClick();

        assertTrue(AppDriver.runUntil(form::isFinishing));
        JsonObject slot = driver.backend.table("blockedSlots").get(0);
        assertEquals(3, slot.get("onOffStatus").getAsInt());
        assertEquals(2, slot.get("appointmentType").getAsInt());
    }

    @Test
    public void nextWithoutThePhysicianListAsksForAPhysician() {
        Activity list = slotList();
        // The backend cannot be reached when the form asks for the physicians.
        System.setProperty(HttpParamObject.API_URL_PROPERTY, "http://127.0.0.1:1");
        list.findViewById(R.id.btn_send_broadcast).performClick();
        Activity form = AppDriver.follow(list);
        // With no physician list, Next shows the toast instead of moving on.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("Please Select physician", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitAfterThePhysicianRequestFailedAsksForOne() {
        Activity list = AppDriver.openFromMenu(home, R.id.action_slot_limits);
        // Nothing cached and the backend out of reach: the form's physician request fails.
        Preferences.removeData("physicians_by_clinic" + Preferences.getData("selected_clinic_id", ""));
        System.setProperty(HttpParamObject.API_URL_PROPERTY, "http://127.0.0.1:1");
        list.findViewById(R.id.btn_update_slot).performClick();
        Activity form = AppDriver.follow(list);
        // Settling lets the failed request finish. The API URL then points back at the driver's
        // backend for the rest of the test.
        AppDriver.settle();
        System.setProperty(HttpParamObject.API_URL_PROPERTY, driver.backend.url());
        // The spinner stays empty, so Submit asks for a physician.
        assertEquals(0, ((Spinner) form.findViewById(R.id.sp_physician)).getCount());
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select physician", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingLoadsEveryPageBelowTheRowsShown() {
        // Adds 25 slot limits for ph1, one for each of the next 25 days, straight through the
        // driver.
        for (int i = 1; i <= 25; i++) {
            driver.call("POST", "/app/physicianSlots/add", "{\"clinicId\":\"c1\",\"physicianId\":\"ph1\",\"maxSlotAppointments\":2,\"startDateTime\":\""
                    + day(i, "dd-MM-yyyy") + " 09:30 AM\",\"endDateTime\":\"" + day(i, "dd-MM-yyyy") + " 10:30 AM\"}");
        }
        Activity list = AppDriver.openFromMenu(home, R.id.action_slot_limits);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Each poll scrolls to the last row so the list asks for the next page, and it stops once
        // all 25 rows have loaded.
        assertTrue(AppDriver.runUntil(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return rows.getAdapter().getItemCount() == 25;
        }));
        // Back at the top, the first day's row is shown and the count is still 25: no page was
        // duplicated or dropped.
        AppDriver.settle();
        rows.scrollToPosition(0);
        BookingSteps.see(list, day(1, "dd-MM-yyyy") + " 09:30 AM");
        assertEquals(25, rows.getAdapter().getItemCount());
    }
}
