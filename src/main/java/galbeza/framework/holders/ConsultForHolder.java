/*
 * Binds a patient to a selectable row showing the name, the gender initial with the age, and a
 * photo. A tap sends event 1 with the patient, and the isSelected flag decides the highlight.
 */
package galbeza.framework.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import galbeza.framework.R;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.utility.Util;

public class ConsultForHolder extends BaseHolder {

    protected TextView tvName;
    protected TextView tvAge;
    protected ImageView imageView;
    protected RelativeLayout relativeLayout;


    public ConsultForHolder(View itemView) {
        super(itemView);
        tvName = findTv(R.id.tv_name);
        tvAge = findTv(R.id.tv_gender_age);
        imageView = (ImageView) findView(R.id.iv_profile);
        relativeLayout = (RelativeLayout) findView(R.id.lay_selected);
    }

    @Override
    public void onBind(int position, Object data) {
        super.onBind(position, data);
        final PatientData patientData = (PatientData) data;
        tvName.setText(patientData.getName());
        String gender = patientData.getGender();
        // A missing gender defaults to "MALE" for both the label and the image. For example,
        // gender "FEMALE" with age 30 shows "F/30", and a null gender shows "M/30".
        if (gender == null) {
            gender = "MALE";
        }
        tvAge.setText(String.format("%s/%s", gender.charAt(0), patientData.getAge()));
        Util.setUserImage(patientData.getImageUrl(), imageView, gender);

        // The click listener is set again on each bind so it carries this row's patient.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventAction(1, data);

            }
        });
        // Both branches set the text colors and the overlay visibility, so a recycled row never
        // keeps the previous patient's selection style.
        if (patientData.isSelected()) {
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_time_orange));
            tvAge.setTextColor(ContextCompat.getColor(context, R.color.color_time_orange));
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_active_black));
            tvAge.setTextColor(ContextCompat.getColor(context, R.color.color_active_black));
            relativeLayout.setVisibility(View.GONE);
        }

    }
}
