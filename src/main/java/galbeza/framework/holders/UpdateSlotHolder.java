/*
 * Binds one schedule slot entry to a row: start and end times, the maximum appointments per slot,
 * an MR tag, the appointment types offered and the physician's name. onBind reads UpdateSlotData
 * and wires the edit icon and the turn-off text to onEventAction with codes 27 and 28, passing the
 * bound item.
 */
package galbeza.framework.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import galbeza.framework.R;
import galbeza.framework.enums.AppointmentType;
import galbeza.framework.models.UpdateSlotData;

public class UpdateSlotHolder extends BaseHolder {

    public TextView tvStartDate, tvEndDate;
    public TextView tvMaxSlotAppointment,tvIsMr;
    public ImageView ivEdit;
    public TextView tvTurnOff, tvAppointmentType, tvPhysicianName;

    public UpdateSlotHolder(final View itemView) {
        super(itemView);
        tvStartDate = itemView.findViewById(R.id.tv_start_date);
        tvEndDate = itemView.findViewById(R.id.tv_end_date);
        tvMaxSlotAppointment = itemView.findViewById(R.id.tv_max_slot_appointment);
        ivEdit = itemView.findViewById(R.id.iv_edit);
        // The turn-off control is a TextView looked up by the iv_delete id.
        tvTurnOff = itemView.findViewById(R.id.iv_delete);
        tvAppointmentType = itemView.findViewById(R.id.tv_appointment_type);
        tvPhysicianName = itemView.findViewById(R.id.tv_dr_name);
        tvIsMr = itemView.findViewById(R.id.tv_mr);
    }

    @Override
    public void onBind(int position, final Object obj) {
        super.onBind(position, obj);
        UpdateSlotData updateSlotData = (UpdateSlotData) obj;
        if (updateSlotData != null) {
            // The MR tag is shown with the text "MR" only when isMR is true, and it is hidden
            // otherwise.
            if (updateSlotData.isMR()){
                tvIsMr.setVisibility(View.VISIBLE);
                tvIsMr.setText("MR");
            }else {
                tvIsMr.setVisibility(View.GONE);
            }


            tvStartDate.setText(updateSlotData.getStartDateTime());
            tvEndDate.setText(updateSlotData.getEndDateTime());
            // Concatenating with an empty string turns the count into text, so 4 becomes "4".
            tvMaxSlotAppointment.setText("" + updateSlotData.getMaxSlotAppointments());
            // A null appointment type is shown like the ALL code, as both the in-clinic and remote
            // titles. Any other code shows the title of the type that findByCode returns.
            if (updateSlotData.getAppointmentType() != null) {
                AppointmentType appointmentType = AppointmentType.findByCode(updateSlotData.getAppointmentType());
                if(appointmentType == AppointmentType.ALL)
                    tvAppointmentType.setText("AppointmentType : "+AppointmentType.IN_CLINIC.getTitle()+", "+ AppointmentType.REMOTE.getTitle());
                else
                    tvAppointmentType.setText("AppointmentType : " + appointmentType.getTitle());
            } else {
                tvAppointmentType.setText("AppointmentType : "+AppointmentType.IN_CLINIC.getTitle()+", "+AppointmentType.REMOTE.getTitle());

            }

        }

        // Visibility is reset to visible on each bind because the no-physician branch below hides
        // the view.
        tvPhysicianName.setVisibility(View.VISIBLE);

        if(updateSlotData.getPhysicianData() != null && updateSlotData.getPhysicianData().getProfile() != null){
            String prefixes = updateSlotData.getPhysicianData().getProfile().getSalutation() != null ? updateSlotData.getPhysicianData().getProfile().getSalutation() : "";

            tvPhysicianName.setText(prefixes+updateSlotData.getPhysicianData().getProfile().getFullname());
        }else
            tvPhysicianName.setVisibility(View.GONE);

        ivEdit.setOnClickListener(view -> {
            onEventAction(27, obj);
        });

        tvTurnOff.setOnClickListener(view -> {
            onEventAction(28, obj);
        });
    }
}
