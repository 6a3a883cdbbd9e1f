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

    private static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) return i;
        }
        throw new AssertionError("no " + item);
    }

    @Test
    public void chargeRuleIsAddedAndDeleted() {
        Activity billing = RecordSteps.open(home, R.id.lay_billing);
        ListView rules = billing.findViewById(R.id.lv_rules);
        assertTrue(AppDriver.runUntil(() -> rules.getCount() == 1));
        billing.findViewById(R.id.btn_add_rule).performClick();
        assertTrue(AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ListView purposes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < purposes.getCount(); i++) {
            if (purposes.getItemAtPosition(i).equals("Procedure")) purposes.performItemClick(null, i, i);
        }
        Activity editor = AppDriver.follow(billing);
        RecordSteps.type(editor, R.id.et_name, "Dressing");
        RecordSteps.type(editor, R.id.et_charge, "150");
        editor.findViewById(R.id.btn_psubmit).performClick();
        RecordSteps.back(billing, editor);
        assertTrue(AppDriver.runUntil(() -> rules.getCount() == 2));
        assertEquals("Procedure Dressing - Rs. 150.00", rules.getItemAtPosition(1));
        JsonObject rule = driver.backend.table("clinicsChargesRules").get(1);
        assertEquals("Dressing", rule.get("name").getAsString());
        assertEquals(150.0, rule.get("charges").getAsDouble(), 0);
        assertEquals("Procedure", rule.getAsJsonObject("visitPurposeData").get("purpose").getAsString());

        rules.getOnItemLongClickListener().onItemLongClick(rules, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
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
        type.setSelection(position(type, "Consultation"));
        AutoCompleteTextView description = details.findViewById(R.id.et_discription);
        AppDriver.settle();
        description.showDropDown();
        assertTrue(AppDriver.runUntil(() -> description.isPopupShowing() && description.getAdapter().getCount() == 1));
        description.setListSelection(0);
        description.performCompletion();
        assertEquals("500.00", ((EditText) details.findViewById(R.id.et_charges)).getText().toString());
        details.findViewById(R.id.btn_next).performClick();

        Activity bill = AppDriver.follow(details);
        bill.findViewById(R.id.btn_request_payment).performClick();
        assertTrue(AppDriver.runUntil(() -> "Payment request sent to the patient".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(500.0, driver.backend.table("paymentRequests").get(0).get("payableAmount").getAsDouble(), 0);
        RecordSteps.type(bill, R.id.et_paid_amt, "500");
        Spinner method = bill.findViewById(R.id.sp_payment_method);
        method.setSelection(position(method, "Cash"));
        bill.findViewById(R.id.btn_save_bill).performClick();
        RecordSteps.back(details, bill);
        RecordSteps.back(list, details);
        assertTrue(AppDriver.runUntil(() -> RecordSteps.text(RecordSteps.row(rows, "Sneha Kapoor")).contains("500.0")));

        JsonObject saved = RecordSteps.prescription(driver, queueId);
        assertTrue(saved.get("billGenerated").getAsBoolean());
        JsonObject billData = saved.getAsJsonObject("billData");
        assertEquals(500.0, billData.get("totalAmount").getAsDouble(), 0);
        assertEquals(500.0, billData.get("paidAmount").getAsDouble(), 0);
        assertEquals(1, billData.get("paymentMethod").getAsInt());
        assertEquals("Consultation", billData.getAsJsonArray("amountData").get(0).getAsJsonObject().get("description").getAsString());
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
        assertEquals("350.0", payable.getText().toString());
        RecordSteps.type(bill, R.id.et_discount, "20");
        assertEquals("300.0", payable.getText().toString());
        assertEquals("₹300.0", ((TextView) bill.findViewById(R.id.tv_remaining)).getText().toString());
        assertEquals(View.GONE, bill.findViewById(R.id.tv_waived_off).getVisibility());
    }
}
