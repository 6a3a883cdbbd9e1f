/*
 * Robolectric tests of the prescription screens reached from home. They cover re-printing from the
 * past-prescriptions list, filtering and printing the clinic's prescriptions, and reviewing and
 * saving one prescription with its bill. They also cover what the review does when its print
 * template could not be fetched. Printing is checked through the page text of the print screen
 * that AppDriver.follow returns.
 */
package com.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.common.R;
import com.common.fragments.dialog.PrescriptionBillDialog;
import com.google.gson.JsonObject;
import com.raltatro.receptionists.AppDriver;
import com.raltatro.receptionists.RecordSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import galbeza.framework.asyncmanager.HttpParamObject;

/** J47 re-print of today's completed prescriptions, J44 the clinic's prescriptions (browse, filter, print), J46 review one. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionJobsTest {

    private AppDriver driver;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        home = RecordSteps.home();
        // Gives pa2 a completed visit: the row the past-prescriptions list shows, and the
        // prescription the bill test saves into.
        RecordSteps.completedVisit(driver, "pa2");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void completedPrescriptionIsReprinted() {
        Activity list = RecordSteps.open(home, R.id.lay_see_prescriptions);
        ListView rows = list.findViewById(R.id.lv_past_presc);
        // Child views are counted rather than adapter items, so the awaited row is laid out and
        // can be clicked.
        assertTrue(AppDriver.runUntil(() -> rows.getChildCount() == 1));
        assertTrue(RecordSteps.text(rows.getChildAt(0)).contains("Sneha Kapoor"));
        rows.getChildAt(0).performClick();
        Activity print = AppDriver.follow(list);
        assertTrue(print instanceof PrintWebViewActivity);
        assertTrue(RecordSteps.page(print).contains("Sneha Kapoor"));
    }

    @Test
    public void clinicPrescriptionsAreFilteredAndPrinted() {
        Activity list = RecordSteps.open(home, R.id.lay_todays_prescription);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> rows.getAdapter().getItemCount() == 2));

        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_filter, 0);
        // The list starts the filter screen, so follow picks it up as the next activity.
        Activity filter = AppDriver.follow(list);
        RecordSteps.type(filter, R.id.et_patient_name, "Rahul");
        filter.findViewById(R.id.btn_apply).performClick();
        RecordSteps.back(list, filter);
        // Typing a patient's first name leaves only that patient's prescription.
        assertTrue(AppDriver.runUntil(() -> rows.getAdapter().getItemCount() == 1));
        // The review screen shares the filter's request code: its OK, with no data, keeps the filter.
        RecordSteps.row(rows, "Rahul Verma").performClick();
        // receiveResult hands the OK to the list under the review's own intent, as if the review
        // had returned it.
        shadowOf(list).receiveResult(AppDriver.follow(list).getIntent(), Activity.RESULT_OK, null);
        // The test waits for the reload to show rows, then checks that the filter was kept instead
        // of falling back to both prescriptions.
        assertTrue(AppDriver.runUntil(() -> rows.getAdapter().getItemCount() > 0));
        assertEquals(1, rows.getAdapter().getItemCount());

        RecordSteps.row(rows, "Rahul Verma").findViewById(R.id.iv_option).performClick();
        // The option popup of a listed prescription hides the update action.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_update_prescription).isVisible());
        RecordSteps.choose(RecordSteps.row(rows, "Rahul Verma").findViewById(R.id.iv_option), R.id.action_print_prescription);
        Activity print = AppDriver.follow(list);
        assertEquals(PrintWebViewActivity.class, print.getClass());
        assertTrue(RecordSteps.page(print).contains("Rahul Verma"));
        // The printed page carries the diagnosis as well as the patient.
        assertTrue(RecordSteps.page(print).contains("Viral fever"));
    }

    @Test
    public void prescriptionIsReviewedPrintedAndSavedWithItsBill() {
        Activity list = RecordSteps.open(home, R.id.lay_todays_prescription);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> rows.getAdapter().getItemCount() == 2));
        RecordSteps.row(rows, "Sneha Kapoor").performClick();
        Activity review = AppDriver.follow(list);
        assertTrue(review instanceof NewPrescriptionReviewActivity);
        // Opened from the list, the review also hides the update action.
        assertFalse(((Toolbar) review.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_update_prescription).isVisible());
        review.findViewById(R.id.btn_print_prescription).performClick();
        assertTrue(RecordSteps.page(AppDriver.follow(review)).contains("Sneha Kapoor"));

        ((CheckBox) review.findViewById(R.id.cb_signature)).setChecked(true);
        // Saving with the signature ticked opens a PrescriptionBillDialog fragment; settle lets it
        // attach before its view is looked up.
        review.findViewById(R.id.btn_save_prescription).performClick();
        AppDriver.settle();
        View bill = ((FragmentActivity) review).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PrescriptionBillDialog).findFirst().get().getView();
        assertTrue(RecordSteps.text(bill).contains("Consultation"));
        // The bill is prefilled with a consultation line totalling 500.
        assertEquals("500", ((TextView) bill.findViewById(R.id.et_total_amount)).getText().toString());
        ((CheckBox) bill.findViewById(R.id.cb_print)).setChecked(false);
        bill.findViewById(R.id.btn_proceed).performClick();
        AppDriver.follow(review);
        // The saved record is found by patient id, and its bill total must match the 500 shown in
        // the dialog.
        JsonObject saved = driver.backend.table("prescriptions").stream()
                .filter(p -> "pa2".equals(p.get("patientId").getAsString())).findFirst().get();
        assertEquals(500.0, saved.getAsJsonObject("billData").get("totalAmount").getAsDouble(), 0);
    }

    @Test
    public void reviewPrintsNothingWhileItHasNoTemplate() {
        Activity list = RecordSteps.open(home, R.id.lay_todays_prescription);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The list has already loaded before the endpoint changes, so only requests made from the
        // review onward fail.
        assertTrue(AppDriver.runUntil(() -> rows.getAdapter().getItemCount() == 2));
        // The connection drops as the review opens, so its template request fails.
        System.setProperty(HttpParamObject.API_URL_PROPERTY, "http://127.0.0.1:1");
        RecordSteps.row(rows, "Sneha Kapoor").performClick();
        Activity review = AppDriver.follow(list);
        ((Toolbar) review.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_print_prescription, 0);
        review.findViewById(R.id.btn_print_prescription).performClick();
        // Without a template, neither the toolbar print action nor the print button starts an
        // activity.
        assertNull(shadowOf(review).getNextStartedActivity());
        // Nor does saving with its bill and print ticked.
        ((CheckBox) review.findViewById(R.id.cb_signature)).setChecked(true);
        review.findViewById(R.id.btn_save_prescription).performClick();
        AppDriver.settle();
        View bill = ((FragmentActivity) review).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PrescriptionBillDialog).findFirst().get().getView();
        ((CheckBox) bill.findViewById(R.id.cb_print)).setChecked(true);
        bill.findViewById(R.id.btn_proceed).performClick();
        // Proceeding with print ticked starts nothing either.
        assertNull(shadowOf(review).getNextStartedActivity());
    }
}
