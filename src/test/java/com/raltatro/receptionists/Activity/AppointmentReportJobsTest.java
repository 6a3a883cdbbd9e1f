/*
 * Drives the receptionist app under Robolectric against the AppDriver's backend. From the home
 * screen's menu it opens the appointment list and the day summary. It steps through pages, days, a
 * filter screen and the CSV export, then checks summary counts per date and per physician. setUp
 * creates the driver before BookingSteps.home() opens the home screen, and tearDown stops it after
 * each test.
 */
package com.raltatro.receptionists.Activity;

import static com.raltatro.receptionists.BookingSteps.day;
import static com.raltatro.receptionists.BookingSteps.see;
import static com.raltatro.receptionists.BookingSteps.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raltatro.receptionists.AppDriver;
import com.raltatro.receptionists.BookingSteps;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.models.SummaryDataResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;

/** J39 browse, filter and export the clinic's appointments; J41 the day's summary. Both are opened from the home's menu. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentReportJobsTest {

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

    @Test
    public void browseFilterAndExportAppointments() throws Exception {
        Activity list = AppDriver.openFromMenu(home, R.id.action_appointments);
        see(list, "Sneha Kapoor");
        // Moving to the next page must still leave rows in the list.
        list.findViewById(R.id.iv_next_page).performClick();
        assertTrue(((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        // On "Tomorrow" the 12:20 PM booking is listed with its date and time together.
        tap(list, "Tomorrow");
        see(list, day(1, "dd-MM-yyyy") + " 12:20 PM");

        BookingSteps.menu(list, R.id.menu_filter);
        Activity filter = AppDriver.follow(list);
        // Sets a range from three days ago to tomorrow plus a name fragment and a phone number.
        // After applying, the rows from two days ago and tomorrow show, and Sneha Kapoor is gone.
        filter.findViewById(R.id.et_from_date).performClick();
        BookingSteps.pickDate(-3);
        filter.findViewById(R.id.et_to_date).performClick();
        BookingSteps.pickDate(1);
        ((EditText) filter.findViewById(R.id.et_patient_name)).setText("verma");
        ((EditText) filter.findViewById(R.id.et_phone_no)).setText("9000000001");
        filter.findViewById(R.id.btn_apply).performClick();
        BookingSteps.returnTo(list, filter);
        see(list, day(-2, "dd-MM-yyyy") + " 10:00 AM");
        see(list, day(1, "dd-MM-yyyy") + " 12:20 PM");
        assertFalse(AppDriver.visibleTexts(list).contains("Sneha Kapoor"));

        // Success is first seen through the toast. The CSV is then fetched over HTTP from the URI
        // given to the first DownloadManager request. The export must follow the filter, with
        // date, time and name comma-separated.
        BookingSteps.menu(list, R.id.menu_download);
        assertTrue(AppDriver.runUntil(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast())));
        DownloadManager downloads = (DownloadManager) list.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        String csv = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(csv, csv.contains(day(-2, "dd-MM-yyyy") + ",10:00 AM,Rahul Verma"));
        assertFalse(csv, csv.contains("Sneha Kapoor"));
    }

    @Test
    public void daySummaryByDateAndPhysician() {
        Activity summary = AppDriver.openFromMenu(home, R.id.action_summary);
        // shows() needs these labels and values in exactly this order among the visible texts, so
        // each count is checked next to its own label.
        assertTrue(AppDriver.runUntil(() -> shows(summary, "Patients", "Total appointments", "1", "Completed", "0", "Cancelled", "0", "Pending", "1",
                "Online", "1", "Walk-in", "0", "Missed", "0")));

        summary.findViewById(R.id.et_date).performClick();
        BookingSteps.pickDate(-2);
        see(summary, day(-2, "dd-MM-yyyy"));
        // Two days back there is one appointment, and it is completed.
        assertTrue(AppDriver.runUntil(() -> shows(summary, "Patients", "Total appointments", "1", "Completed", "1")));

        Spinner physicians = summary.findViewById(R.id.sp_physician);
        // Three entries in the physician spinner; position 2 shows Dr. Vikram Shah and zero
        // appointments for that physician on the chosen date.
        assertTrue(AppDriver.runUntil(() -> physicians.getCount() == 3));
        physicians.setSelection(2, false);
        see(summary, "Dr. Vikram Shah");
        assertTrue(AppDriver.runUntil(() -> shows(summary, "Patients", "Total appointments", "0", "Completed", "0")));

        // A summary without an advance, then one with (as the backend may answer): the advance row shows again.
        ((SummaryActivity) summary).onPostExecute(new Gson().fromJson("{\"error\":false,\"data\":{}}", SummaryDataResponse.class), 4780);
        ((SummaryActivity) summary).onPostExecute(new Gson().fromJson("{\"error\":false,\"data\":{\"advanceCollected\":250.0}}", SummaryDataResponse.class), 4780);
        // onPostExecute was called directly with id 4780: first a reply without advanceCollected,
        // then one with 250.0. The advance row must be visible after the second.
        assertTrue(summary.findViewById(R.id.lay_advance_amount).isShown());
        // The spinner reports a selection without a row view when its list is refilled before layout.
        physicians.getOnItemSelectedListener().onItemSelected(physicians, null, 1, 0);
    }

    /**
     * True when the texts appear as one contiguous run, in this order, within the activity's
     * visible texts.
     */
    private static boolean shows(Activity activity, String... texts) {
        return Collections.indexOfSubList(AppDriver.visibleTexts(activity), Arrays.asList(texts)) >= 0;
    }
}
