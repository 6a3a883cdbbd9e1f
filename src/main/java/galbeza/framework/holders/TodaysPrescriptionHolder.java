/*
 * Binds one prescription of the day to a row showing the patient name, prescription date,
 * physician name and, when a bill exists, its total and any due amount after a rupee sign. The
 * option icon builds a popup menu on each tap, trims some entries, and turns a chosen entry into
 * an onEventAction code with the bound item. A plain row tap sends code 1.
 */
package galbeza.framework.holders;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import galbeza.framework.R;
import galbeza.framework.models.billing.BillData;
import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.utility.Preferences;

public class TodaysPrescriptionHolder extends BaseHolder {

    public TextView tvPDiagnosis, tvPNumber, tvPName, tvPDate;
    public ImageView ivOption;
    public TextView tvBillAmount, tvBill, tvBillDue, tvPhysicianName;


    public TodaysPrescriptionHolder(final View itemView) {
        super(itemView);
        tvPName = itemView.findViewById(R.id.tv_presc_name);
        tvPDate = itemView.findViewById(R.id.et_dod);
        ivOption = itemView.findViewById(R.id.iv_option);
        tvBillAmount = itemView.findViewById(R.id.tv_pres_bill);
        tvBill = itemView.findViewById(R.id.tv_bill);
        tvBillDue = itemView.findViewById(R.id.tv_bill_due);
        tvPhysicianName = itemView.findViewById(R.id.tv_phy_name);

    }

    @Override
    public void onBind(final int position, final Object obj) {
        super.onBind(position, obj);
        final PrescriptionData prescriptionData = (PrescriptionData) obj;

        tvPName.setText(prescriptionData.getPatientName());
        BillData billData = prescriptionData.getBillData();

        // All three bill views are hidden first and re-shown below only when they apply, so a
        // holder bound earlier with a bill does not keep showing one.
        tvBill.setVisibility(View.GONE);
        tvBillDue.setVisibility(View.GONE);
        tvBillAmount.setVisibility(View.GONE);

        // Both a non-null BillData and isBillGenerated are required. The due line appears only for
        // a nonzero remaining amount. For example, a total of 500 with 200 remaining shows the
        // rupee sign before 500 and before 200, while 0 remaining leaves the due view hidden.
        if (billData != null && prescriptionData.isBillGenerated()) {
            tvBill.setVisibility(View.VISIBLE);
            tvBillAmount.setVisibility(View.VISIBLE);
            tvBillAmount.setText("\u20B9 " + billData.getTotalAmount());

            if(billData.getRemainingAmount()!=0){
                tvBillDue.setVisibility(View.VISIBLE);
                tvBillDue.setText("\u20B9 "+billData.getRemainingAmount());
            }

        }
        // When the physician is absent, the name is cleared to an empty string rather than hidden,
        // so the view keeps its space.
        if (prescriptionData.getPhysicianData() != null && prescriptionData.getPhysicianData().getProfile() != null) {
            String prefix = prescriptionData.getPhysicianData().getProfile().getSalutation() != null ? prescriptionData.getPhysicianData().getProfile().getSalutation() : "";
            tvPhysicianName.setText(prefix + prescriptionData.getPhysicianData().getProfile().getFullname());
        } else {
            tvPhysicianName.setText("");
        }
        tvPDate.setText(prescriptionData.getPrescriptionDate());
        ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is inflated afresh on every tap, so items hidden here affect only this
                // popup.
                PopupMenu popupMenu = new PopupMenu(context, ivOption);
                popupMenu.getMenuInflater().inflate(R.menu.todays_prescription_popup, popupMenu.getMenu());

                // A generated bill only renames the view-bill entry. The click handler below still
                // chooses between codes 19 and 20 from the same flag.
                if (prescriptionData.isBillGenerated()) {

                    popupMenu.getMenu().findItem(R.id.action_view_bill).setTitle("View Bill");
                }
                // The follow-up, patient history and notification entries are hidden on every tap.
                popupMenu.getMenu().findItem(R.id.action_add_follow).setVisible(false);
                popupMenu.getMenu().findItem(R.id.action_patient_history).setVisible(false);
                popupMenu.getMenu().findItem(R.id.action_sms_push_notifiation).setVisible(false);
                // Role code 3 (receptionist) is not offered the prescription editor.
                if (Preferences.getData("_rolType", 0) == 3) {
                    popupMenu.getMenu().findItem(R.id.action_update_prescription).setVisible(false);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each chosen entry maps to one onEventAction code with the bound item,
                        // and ids with no match send nothing. In every case the menu is dismissed
                        // and the click is reported as handled.
                        int id = item.getItemId();
                        if (id == R.id.action_update_prescription) {
                            onEventAction(18, obj);
                        }
                        if (id == R.id.action_view_bill) {

                            if (prescriptionData.isBillGenerated()) {
                                onEventAction(19, obj);

                            } else {
                                onEventAction(20, obj);
                            }
                        }
                        if (id == R.id.action_print_prescription) {
                            onEventAction(21, obj);
                        }
                        if (id == R.id.action_patient_files) {
                            onEventAction(22, obj);
                        }
                        if (id == R.id.action_update_patient) {
                            onEventAction(23, obj);
                        }
                        if (id == R.id.action_add_follow) {
                            onEventAction(26, obj);
                        }
                        popupMenu.dismiss();
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        itemView.setOnClickListener(view -> onEventAction(1, obj));

    }
}
