/*
 * Binds one patient record onto a row view. The constructor looks up the name, phone, age and
 * image views once, and onBind casts the item to PatientData and fills them, showing a hidden
 * phone number for matched profiles.
 */
package galbeza.framework.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import galbeza.framework.R;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.utility.Util;

public class PatientHolder extends BaseHolder {
    private TextView tvPatinetName, tvPhoneNumber, tvAge;
    private ImageView ivPatient;
    public PatientHolder(final View itemView) {
        super(itemView);
        tvPatinetName = itemView.findViewById(R.id.tv_patient_name);
        tvPhoneNumber = itemView.findViewById(R.id.tv_phone_number);
        tvAge = itemView.findViewById(R.id.tv_age);
        ivPatient= itemView.findViewById(R.id.iv_patient);
    }

    @Override
    public void onBind(int position, final Object obj) {
        super.onBind(position, obj);
        PatientData patientData = (PatientData) obj;
        String imageUrl = patientData.getImageUrl();
        String gender = patientData.getGender();
        Util.setUserImage(imageUrl,ivPatient, gender);
        tvPatinetName.setText(patientData.getName());
        String phone;
        // A matched profile shows getHiddenPhoneNumber instead of the raw phoneNumber field, and
        // both paths end in the same setText.
        if(patientData.isMatchProfile())
            phone = patientData.getHiddenPhoneNumber();
        else
            phone = patientData.phoneNumber;
        tvPhoneNumber.setText(phone);
        tvAge.setText(patientData.getAge());

    }
}
