/*
 * Robolectric tests of the clinic's billing. They add and delete charge rules on the billing
 * screen, build and save a prescription's bill from the clinic's prescriptions list, and reopen a
 * saved bill. Private helpers find spinner items, open the visit-purpose chooser and the rule
 * editor a purpose leads to, and open the bill screen from a prescription row's options. Each test
 * checks both what the screens show and what AppDriver's backend stored.
 */
package com.common.activities.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.common.R;
import com.google.gson.JsonObject;
import com.raltatro.receptionists.AppDriver;
import com.raltatro.receptionists.RecordSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galbeza.framework.utility.Preferences;

/** J49 the clinic's charge rules, J45 a prescription's bill from the clinic's prescriptions (made, and reopened from its review). */
@RunWith(RobolectricTestRunner.class)
public class BillingRecordJobsTest {

    private AppDriver driver;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        home = RecordSteps.home();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Returns the index of the first item whose text matches exactly; a missing item fails the
     * test with its name rather than selecting a wrong position.
     */
    private static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) return i;
        }
        throw new AssertionError("no " + item);
    }

    /** Taps the billing screen's add button and waits for the visit purposes it offers. */
    private static ListView purposes(Activity billing) {
        billing.findViewById(R.id.btn_add_rule).performClick();
        // The test waits for a showing AlertDialog, not just any dialog, because the chooser
        // appears only once the purposes have loaded.
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** Picks the visit purpose and returns the rule editor it opens. */
    private static Activity editor(Activity billing, ListView purposes, String purpose) {
        for (int i = 0; i < purposes.getCount(); i++) {
            // Every matching item is clicked, with its position also given as the id and no view;
            // the editor is the activity this starts.
            if (purposes.getItemAtPosition(i).equals(purpose)) purposes.performItemClick(null, i, i);
        }
        return AppDriver.follow(billing);
    }

    /** The clinic's prescriptions, and the bill screen that Sneha Kapoor's row offers. */
    private Activity sneha(Activity list) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> rows.getAdapter().getItemCount() == 2));
        RecordSteps.choose(RecordSteps.row(rows, "Sneha Kapoor").findViewById(R.id.iv_option), R.id.action_view_bill);
        // Expects the list to hold exactly two prescriptions, and returns the activity started by
        // the row's view-bill option.
        return AppDriver.follow(list);
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chargeRuleIsAddedAndDeleted() {
        Activity billing = RecordSteps.open(home, R.id.lay_billing);
        ListView rules = billing.findViewById(R.id.lv_rules);
        // The billing screen starts with one rule already stored.
        assertTrue(AppDriver.runUntil(() -> rules.getCount() == 1));
        Activity editor = editor(billing, purposes(billing), "Procedure");
        RecordSteps.type(editor, R.id.et_name, "Dressing");
        RecordSteps.type(editor, R.id.et_charge, "150");
        editor.findViewById(R.id.btn_psubmit).performClick();
        RecordSteps.back(billing, editor);
        assertTrue(AppDriver.runUntil(() -> rules.getCount() == 2));
        // The new rule is listed second, as purpose, name and a charge with two decimals, and is
        // stored as the second entry in the table.
        assertEquals("Procedure Dressing - Rs. 150.00", rules.getItemAtPosition(1));
        JsonObject rule = driver.backend.table("clinicsChargesRules").get(1);
        assertEquals("Dressing", rule.get("name").getAsString());
        assertEquals(150.0, rule.get("charges").getAsDouble(), 0);
        assertEquals("Procedure", rule.getAsJsonObject("visitPurposeData").get("purpose").getAsString());

        // The long click goes to the listener directly, with position and id 1; button1 is the
        // positive button of the confirm dialog.
        rules.getOnItemLongClickListener().onItemLongClick(rules, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Both the list and the backend table must drop back to the one original rule.
        assertTrue(AppDriver.runUntil(() -> rules.getCount() == 1 && driver.backend.table("clinicsChargesRules").size() == 1));
        assertFalse(driver.backend.table("clinicsChargesRules").toString().contains("Dressing"));
    }

    @Test
    public void prescriptionBillIsSaved() {
        String queueId = RecordSteps.completedVisit(driver, "pa2");
        Activity list = RecordSteps.open(home, R.id.lay_todays_prescription);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> rows.getAdapter().getItemCount() == 2));
        RecordSteps.choose(RecordSteps.row(rows, "Sneha Kapoor").findViewById(R.id.iv_option), R.id.action_view_bill);
        Activity details = AppDriver.follow(list);
        Spinner type = details.findViewById(R.id.sp_select_type);
        AutoCompleteTextView description = details.findViewById(R.id.et_discription);
        // Choosing a type and settling loads that type's description suggestions before any text
        // is typed.
        type.setSelection(position(type, "Vaccination"));
        AppDriver.settle();
        description.setText("B");
        // With Vaccination chosen, "B" matches two descriptions.
        assertTrue(AppDriver.runUntil(() -> description.getAdapter().getCount() == 2));
        // A type changed after filtering offers its own suggestions only.
        type.setSelection(position(type, "Consultation"));
        AppDriver.settle();
        // showDropDown lists suggestions without any new typing, so the count must already be the
        // new type's: one.
        description.showDropDown();
        assertTrue(AppDriver.runUntil(() -> description.isPopupShowing() && description.getAdapter().getCount() == 1));
        description.setListSelection(0);
        // Completing the single suggestion fills the charge from it, printed with two decimals.
        description.performCompletion();
        assertEquals("500.00", ((EditText) details.findViewById(R.id.et_charges)).getText().toString());
        details.findViewById(R.id.btn_next).performClick();

        Activity bill = AppDriver.follow(details);
        bill.findViewById(R.id.btn_request_payment).performClick();
        // The payment request reaches the backend with the bill's 500 as payable, before any
        // payment is entered.
        assertTrue(AppDriver.runUntil(() -> "Payment request sent to the patient".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(500.0, driver.backend.table("paymentRequests").get(0).get("payableAmount").getAsDouble(), 0);
        RecordSteps.type(bill, R.id.et_paid_amt, "500");
        Spinner method = bill.findViewById(R.id.sp_payment_method);
        method.setSelection(position(method, "Cash"));
        // The bill is paid in full in cash, and the saved record stores Cash as method 1.
        bill.findViewById(R.id.btn_save_bill).performClick();
        RecordSteps.back(details, bill);
        RecordSteps.back(list, details);
        // Back on the list, the row shows the billed amount once it reloads.
        assertTrue(AppDriver.runUntil(() -> RecordSteps.text(RecordSteps.row(rows, "Sneha Kapoor")).contains("500.0")));

        JsonObject saved = RecordSteps.prescription(driver, queueId);
        // Saving marks the prescription billed, and its single line keeps the consultation
        // description.
        assertTrue(saved.get("billGenerated").getAsBoolean());
        JsonObject billData = saved.getAsJsonObject("billData");
        assertEquals(500.0, billData.get("totalAmount").getAsDouble(), 0);
        assertEquals(500.0, billData.get("paidAmount").getAsDouble(), 0);
        assertEquals(1, billData.get("paymentMethod").getAsInt());
        assertEquals("Consultation", billData.getAsJsonArray("amountData").get(0).getAsJsonObject().get("description").getAsString());
    }

    @Test
    public void chargeRulesAreSavedBeforeThePhysiciansLoad() {
        Activity billing = RecordSteps.open(home, R.id.lay_billing);
        ListView rules = billing.findViewById(R.id.lv_rules);
        assertTrue(AppDriver.runUntil(() -> rules.getCount() == 1));
        // Holding the stand-in keeps each editor's physician list from returning before submit.
        ListView purposes = purposes(billing);
        Activity editor;
        // While the test holds the backend's lock, backend replies that need it must wait, so each
        // editor is submitted before its physician list arrives.
        synchronized (driver.backend) {
            editor = editor(billing, purposes, "Procedure");
            RecordSteps.type(editor, R.id.et_name, "Dressing");
            RecordSteps.type(editor, R.id.et_charge, "150");
            editor.findViewById(R.id.btn_psubmit).performClick();
        }
        RecordSteps.back(billing, editor);
        purposes = purposes(billing);
        synchronized (driver.backend) {
            editor = editor(billing, purposes, "Consultation");
            ((Spinner) editor.findViewById(R.id.sp_select_ccase)).setSelection(1);
            RecordSteps.type(editor, R.id.et_ccharge, "400");
            editor.findViewById(R.id.btn_csubmit).performClick();
        }
        RecordSteps.back(billing, editor);
        purposes = purposes(billing);
        synchronized (driver.backend) {
            editor = editor(billing, purposes, "Vaccination");
            ((Spinner) editor.findViewById(R.id.sp_select_ptype)).setSelection(1);
            ((Spinner) editor.findViewById(R.id.sp_select_vaccinename)).setSelection(1);
            RecordSteps.type(editor, R.id.et_vcharge, "300");
            editor.findViewById(R.id.btn_vsubmit).performClick();
        }
        RecordSteps.back(billing, editor);
        // The list holds the original rule plus one per purpose: Procedure, Consultation and
        // Vaccination.
        assertTrue(AppDriver.runUntil(() -> rules.getCount() == 4));
        for (JsonObject rule : driver.backend.table("clinicsChargesRules")) {
            // A rule submitted before the physicians load must carry no physician id at all.
            assertFalse(rule.has("physicianId"));
        }
    }

    @Test
    public void billedRowGoesOnFromItsCount() {
        // Completes a visit for pa2 and takes the id of the prescription it created.
        String id = RecordSteps.prescription(driver, RecordSteps.completedVisit(driver, "pa2")).get("prescriptionId").getAsString();
        // Three consultations at 500, as the bill job saves them.
        RecordSteps.post(driver, "/app/prescription/create", "{\"prescriptionId\":\"" + id + "\",\"billData\":{\"totalAmount\":1500,"
                + "\"amountData\":[{\"visitPurposeId\":\"vp1\",\"description\":\"Consultation\",\"billAmount\":500,\"amount\":1500,\"count\":3}]}}");
        // Opens the bill screen from the row; its update button leads to the bill details.
        Activity print = sneha(RecordSteps.open(home, R.id.lay_todays_prescription));
        print.findViewById(R.id.btn_update).performClick();
        Activity details = AppDriver.follow(print);
        assertEquals("500.00", shown(details, R.id.et_charges));
        // The saved line reopens with its unit charge of 500 and its count of 3, not with the 1500
        // line amount.
        assertEquals("3", shown(details, R.id.tv_count));
        details.findViewById(R.id.iv_add).performClick();
        // Adding one raises the count to 4, so the total is 4 × 500 = 2000.
        assertEquals("Rs. 2000.0", shown(details, R.id.tv_total_bill_amount));
    }

    @Test
    public void chargeRowWorksBeforeTheRulesAreFetched() {
        RecordSteps.completedVisit(driver, "pa2");
        // As on a first run, before the charge rules have been fetched and saved.
        Preferences.removeData("clinic_charges_rules");
        Activity details = sneha(RecordSteps.open(home, R.id.lay_todays_prescription));
        details.findViewById(R.id.lay_add_event).performClick();
        // Adding a row before a type is chosen is refused with a prompt.
        assertEquals("Please select Type", ShadowToast.getTextOfLatestToast());
        // A lone dot must be accepted without error, before ".5" gives a total of 0.5.
        RecordSteps.type(details, R.id.et_charges, ".");
        RecordSteps.type(details, R.id.et_charges, ".5");
        assertEquals("Rs. 0.5", shown(details, R.id.tv_total_bill_amount));
    }

    @Test
    public void reopenedBillIsPayableLessItsDiscountAndAdvance() {
        String queueId = RecordSteps.completedVisit(driver, "pa2");
        // A bill saved earlier: a 500 consultation at 10 % off, with 100 collected in advance.
        RecordSteps.post(driver, "/app/prescription/create", "{\"prescriptionId\":\""
                + RecordSteps.prescription(driver, queueId).get("prescriptionId").getAsString() + "\",\"billData\":{\"advanceCollected\":100.0,"
                + "\"discountPercentage\":10.0,\"amountData\":[{\"description\":\"Consultation\",\"amount\":500.0}]}}");
        Activity list = RecordSteps.open(home, R.id.lay_todays_prescription);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> rows.getAdapter().getItemCount() == 2));
        RecordSteps.row(rows, "Sneha Kapoor").performClick();
        Activity bill = RecordSteps.open(AppDriver.follow(list), R.id.btn_print_bill);
        EditText payable = bill.findViewById(R.id.et_payable_amount);
        // Payable is 500 less 10 % (450), less the 100 advance: 350.
        assertEquals("350.0", payable.getText().toString());
        RecordSteps.type(bill, R.id.et_discount, "20");
        // A 20 % discount gives 500 − 100 = 400; less the 100 advance that is 300, which the
        // remaining label repeats with the rupee sign.
        assertEquals("300.0", payable.getText().toString());
        assertEquals("₹300.0", ((TextView) bill.findViewById(R.id.tv_remaining)).getText().toString());
        // The waived-off line stays hidden for this bill.
        assertEquals(View.GONE, bill.findViewById(R.id.tv_waived_off).getVisibility());
    }
}
