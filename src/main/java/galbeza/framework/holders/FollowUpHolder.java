/*
 * Binds a prescription record to a follow-up row. The physician's name comes from the record
 * itself, and the follow-up date and patient name come from its nested prescriptions.
 */
package galbeza.framework.holders;

import android.view.View;
import android.widget.TextView;

import galbeza.framework.R;
import galbeza.framework.models.prescriptions.PrescriptionData;

public class FollowUpHolder extends BaseHolder {
    View view;
    TextView tvPatientName;
    TextView tvFollowupDate;
    TextView tvPhysicianName;

    public FollowUpHolder(View itemView) {
        super(itemView);
        view = itemView;
        tvPatientName = itemView.findViewById(R.id.tv_patient_name);
        tvFollowupDate = view.findViewById(R.id.tv_followup_date);
        tvPhysicianName = view.findViewById(R.id.tv_physicain_name);

    }


    @Override
    public void onBind(int position, Object data) {
        super.onBind(position, data);
        PrescriptionData prescriptionData = (PrescriptionData) data;
        if (prescriptionData != null) {
            // A missing physician or profile clears the name text, so a recycled row does not keep
            // an earlier name.
            if (prescriptionData.getPhysicianData() != null && prescriptionData.getPhysicianData().getProfile() != null) {

                String salutaion = prescriptionData.getPhysicianData().getProfile().getSalutation() != null ? prescriptionData.getPhysicianData().getProfile().getSalutation() : "";
                tvPhysicianName.setText(salutaion + prescriptionData.getPhysicianData().getProfile().getFullname());
            } else {
                tvPhysicianName.setText("");
            }
            // Each pass of the loop overwrites the same two views, so the last nested
            // prescription's date and patient name are what the row shows. An empty list leaves
            // whatever text the row already had.
            if (prescriptionData.getPrescriptions() != null) {
                for (PrescriptionData prescription : prescriptionData.getPrescriptions()) {
                    tvFollowupDate.setText(prescription.getFollowUpDate());
                    tvPatientName.setText(prescription.getPatientName());
                }
            }
        }

    }
}
