/*
 * Binds one physician to a selectable row: the name with a "Dr. " prefix, experience in years,
 * qualifications, specializations, clinics and profile image, then colours the texts by selection
 * state. Views are looked up once in the constructor, and onBind reads PhysicianData and routes a
 * row tap to onEventAction with code 4. The selected state turns the texts orange and shows the
 * lay_selected layout. Otherwise the texts are black, the layout is hidden and the row background
 * is set to white.
 */
package galbeza.framework.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import galbeza.framework.R;
import galbeza.framework.models.physician.PhysicianData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Util;

public class RecommendedPhysicianHolder extends BaseHolder {
    private TextView tvName, tvSpecialization, tvPhyQualification;
    private ImageView ivProfile;
    private RelativeLayout relativeLayout;

    private TextView tvPhySpecialization, tvPhyExperiance, tvPhyClinic;

    public RecommendedPhysicianHolder(final View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_physician_name);
        tvSpecialization = itemView.findViewById(R.id.tv_specialization);
        tvPhyQualification = itemView.findViewById(R.id.tv_letter_head_data);
        ivProfile = itemView.findViewById(R.id.iv_physician);
        // lay_selected is fetched through the inherited findView and cast, and later only its
        // visibility is changed.
        relativeLayout = (RelativeLayout) findView(R.id.lay_selected);

        tvPhySpecialization = itemView.findViewById(R.id.tv_physician_specialization);
        tvPhyExperiance = itemView.findViewById(R.id.tv_physician_experiance);
        tvPhyClinic = itemView.findViewById(R.id.tv_physician_clinic);
    }

    @Override
    public void onBind(int position, final Object obj) {
        super.onBind(position, obj);
        PhysicianData physicianData = (PhysicianData) obj;


        tvName.setText("Dr. " + physicianData.getProfile().getFullname());
        // Experience is concatenated as it is, so an experience of 5 shows "5 Yr's".
        tvPhyExperiance.setText(physicianData.profile.getExperience() + " Yr's");

        // Each optional section is shown only when its list has entries and is hidden otherwise,
        // so a row bound earlier with data does not keep a stale line. Qualifications are joined
        // by getQualificationsListToString.
        if (physicianData.getEducation() != null && physicianData.getEducation().getQualificationsList() != null && CollectionUtils.isNotEmpty(physicianData.getEducation().getQualificationsList())) {
            tvPhyQualification.setVisibility(View.VISIBLE);
            tvPhyQualification.setText(physicianData.getEducation().getQualificationsListToString());
        } else {
            tvPhyQualification.setVisibility(View.GONE);
        }

        if (physicianData.getEducation() != null && physicianData.getEducation().getQualificationsList() != null && CollectionUtils.isNotEmpty(physicianData.getEducation().getSpecializationList())) {
            tvPhySpecialization.setVisibility(View.VISIBLE);
            tvPhySpecialization.setText(physicianData.getEducation().getSpecializationListToString());
        } else {
            tvPhySpecialization.setVisibility(View.GONE);
        }

        // Clinics are joined into one string by CollectionUtils.stringListToString. A list that
        // isNotEmpty rejects hides the line.
        if (CollectionUtils.isNotEmpty(physicianData.getClinics())) {
            tvPhyClinic.setVisibility(View.VISIBLE);
            tvPhyClinic.setText(CollectionUtils.stringListToString(physicianData.getClinics()));
        } else {
            tvPhyClinic.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEventAction(4, obj);
            }
        });


        // Util.setUserImage receives the image URL, the target view and the profile's gender.
        Util.setUserImage(physicianData.getProfile().getImageUrl(), ivProfile, physicianData.getProfile().getGender());

        // Every coloured text is set in both branches so that each bind fully decides the colours.
        // Colours are resolved through ContextCompat with the holder's context.
        if (physicianData.isSelected()) {
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_time_orange));
            tvSpecialization.setTextColor(ContextCompat.getColor(context, R.color.color_time_orange));
            tvPhyQualification.setTextColor(ContextCompat.getColor(context, R.color.color_time_orange));
            relativeLayout.setVisibility(View.VISIBLE);


            tvPhySpecialization.setTextColor(ContextCompat.getColor(context, R.color.color_time_orange));
            tvPhyExperiance.setTextColor(ContextCompat.getColor(context, R.color.color_time_orange));
            tvPhyClinic.setTextColor(ContextCompat.getColor(context, R.color.color_time_orange));

        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_active_black));
            tvSpecialization.setTextColor(ContextCompat.getColor(context, R.color.color_active_black));
            tvPhyQualification.setTextColor(ContextCompat.getColor(context, R.color.color_active_black));
            relativeLayout.setVisibility(View.GONE);


            tvPhySpecialization.setTextColor(ContextCompat.getColor(context, R.color.color_active_black));
            tvPhyExperiance.setTextColor(ContextCompat.getColor(context, R.color.color_active_black));
            tvPhyClinic.setTextColor(ContextCompat.getColor(context, R.color.color_active_black));
        }

    }
}
