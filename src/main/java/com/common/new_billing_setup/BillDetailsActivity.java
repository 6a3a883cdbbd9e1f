/*
 * Lets the user build the bill amount rows for a prescription, showing one ClinicChargesFragment
 * per BillAmountData entry. It then hands the prescription, with those rows, on to
 * PrescriptionBillActivity. loadBundle fills prescriptionData and any existing rows from the
 * incoming extras, and onCreate shows a fragment for each row in billAmountDataList. Adding and
 * removing a row always touch both lists, so they stay in step. A RESULT_OK from the next screen
 * closes this one with RESULT_OK as well.
 */
package com.common.new_billing_setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.R;
import com.common.activities.PrescriptionBillActivity;
import com.common.fragments.ClinicChargesFragment;
import com.common.listeners.OnClinicChargesFragmentRemove;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.activity.BaseActivity;
import galbeza.framework.models.billing.BillAmountData;
import galbeza.framework.models.billing.BillData;
import galbeza.framework.models.prescriptions.PrescriptionData;

public class BillDetailsActivity extends BaseActivity implements OnClinicChargesFragmentRemove {
    private PrescriptionData prescriptionData;
    /**
     * Parallel to billAmountDataList: each fragment edits one entry of that list, and the two are
     * added to and removed from together.
     */
    private List<ClinicChargesFragment> clinicChargesFragments=new ArrayList<>();
    private List<BillAmountData> billAmountDataList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);
        setToolbar();
        // Guarantees at least one editable row, so the screen never opens without a charges form.
        if(billAmountDataList.size()==0){
            billAmountDataList.add(new BillAmountData());
        }
        for(BillAmountData billAmountData:billAmountDataList){
            addClinicChargesRule(billAmountData);
        }
        setOnClickListener(R.id.lay_add_event,R.id.iv_close,R.id.btn_next);
    }

    private void setToolbar() {
        if(prescriptionData!=null&&prescriptionData.getPhysicianData()!=null&&prescriptionData.getPhysicianData().getProfile()!=null)
            setText(prescriptionData.getPhysicianData().getProfile().getFullname()+", Prescription ID :"+prescriptionData.getPrescriptionNo(), R.id.tv_physician_name);
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.lay_add_event){
            // A new row is added only once every existing row passes validateData. The first
            // failure ends the click with nothing added.
            for(ClinicChargesFragment clinicChargesFragment:clinicChargesFragments){
                if(!clinicChargesFragment.validateData()){
                    return;
                }
            }
            BillAmountData billAmountData=new BillAmountData();
            billAmountDataList.add(billAmountData);
            addClinicChargesRule(billAmountData);
        }else if(v.getId()==R.id.iv_close){
            finish();
        }else if(v.getId()==R.id.btn_next){
            // Reuses the prescription's existing BillData when there is one, so its other contents
            // are kept and only the amount rows are replaced by the edited list.
            BillData billData=prescriptionData.getBillData();
            if(billData==null){
                billData=new BillData();
                prescriptionData.setBillData(billData);
            }

            billData.setAmountData(billAmountDataList);
            prescriptionData.setBillData(billData);
            Bundle b=new Bundle();
            // The key matches the one loadBundle reads. Request code 1003 is the one
            // onActivityResult checks.
            b.putSerializable("KEY_SERIALIZABLE_OBJECT",prescriptionData);
            startNextActivityFroResult(b, PrescriptionBillActivity.class,1003);
        }
    }

    public void addClinicChargesRule(BillAmountData billAmountData){
        // The fragment receives this activity, through which it can call
        // onClinicChargesFragmentRemove. It also receives the same BillAmountData instance that is
        // kept in billAmountDataList, so the list passed on at btn_next holds the objects the
        // fragments were given.
        ClinicChargesFragment clinicChargesFragment = ClinicChargesFragment.getInstance(this,billAmountData);
        clinicChargesFragments.add(clinicChargesFragment);
        getSupportFragmentManager().beginTransaction().add(R.id.lay_charges_container, clinicChargesFragment).commit();
    }



    @Override
    public void calculateCharges() {

    }


    @Override
    protected void loadBundle(Bundle b) {
        super.loadBundle(b);
        if(b!=null){
            prescriptionData=(PrescriptionData)b.getSerializable("KEY_SERIALIZABLE_OBJECT");
            // Rows already on the prescription's bill are appended, so the screen shows the
            // earlier charges instead of a single blank row.
            if(prescriptionData.getBillData()!=null&&prescriptionData.getBillData().getAmountData()!=null){
                billAmountDataList.addAll(prescriptionData.getBillData().getAmountData());
            }
        }
    }

    @Override
    public void onClinicChargesFragmentRemove(ClinicChargesFragment chargesFragment) {
        // Drops the fragment, its row and its view together, keeping the two lists in step.
        // List.remove matches by equals, so the row must be held in the list as that instance or
        // an equal one.
        clinicChargesFragments.remove(chargesFragment);
        billAmountDataList.remove(chargesFragment.getBillAmountData());
        getSupportFragmentManager().beginTransaction().remove(chargesFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from PrescriptionBillActivity closes this screen and passes RESULT_OK
        // back; any other result leaves the user here to keep editing.
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
