/*
 * Binds one slot on/off record for a doctor. The row shows an MR tag, the on/off status, the
 * reason, the appointment types covered, the start and end dates, and the physician's name. The
 * edit and turn-off controls stay visible unless the end date has already passed. Edit sends event
 * 24 and turn-off sends event 25.
 */
package galbeza.framework.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import galbeza.framework.R;
import galbeza.framework.enums.AppointmentType;
import galbeza.framework.enums.SlotOnOff;
import galbeza.framework.models.UpdateSlotData;
import galbeza.framework.utility.RaltatroDateUtils;

public class DoctorUnavailabilityHolder extends BaseHolder {
    public TextView tvMessage;
    public TextView tvStartDate;
    public TextView tvEndDate;
    public TextView tvAppointmentType;
    public TextView tvTurnOff;
    public ImageView ivEdit;
    public TextView tvPhysicianName;
    public TextView tvSlotStatus;
    public TextView tvIsmr;

    public DoctorUnavailabilityHolder(View itemView) {
        super(itemView);
        tvMessage = itemView.findViewById(R.id.tv_reason);
        tvStartDate = itemView.findViewById(R.id.tv_start_date);
        tvEndDate = itemView.findViewById(R.id.tv_physician_name);
        tvAppointmentType = itemView.findViewById(R.id.tv_appointment_type);
        tvTurnOff = itemView.findViewById(R.id.iv_delete);
        ivEdit = itemView.findViewById(R.id.iv_edit);
        tvPhysicianName = itemView.findViewById(R.id.tv_dr_name);
        tvSlotStatus = itemView.findViewById(R.id.tv_slot_status);
        tvIsmr = itemView.findViewById(R.id.tv_mr);
    }

    @Override
    public void onBind(int position, Object data) {
        super.onBind(position, data);
        UpdateSlotData slotData = (UpdateSlotData) data;
        if (slotData != null) {
            // The MR label is hidden for non-MR slots, so a recycled row does not keep it.
            if (slotData.isMR()) {
                tvIsmr.setVisibility(View.VISIBLE);
                tvIsmr.setText("MR");
            } else {
                tvIsmr.setVisibility(View.GONE);
            }
            // The status code must map to a SlotOnOff, because its title is read without a null
            // check.
            SlotOnOff onOff = SlotOnOff.findByCode(slotData.getOnOffStatus());

            tvSlotStatus.setText("Status : " + onOff.getTitle());
            // Without a reason, the reason line is hidden rather than left blank.
            if (slotData.getReason() != null) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText("Reason : " + slotData.getReason());
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            // A null type code is shown like ALL, listing both the in-clinic and remote titles.
            if (slotData.getAppointmentType() != null) {
                AppointmentType appointmentType = AppointmentType.findByCode(slotData.getAppointmentType());

                // type code 0 covers both in-clinic and remote appointments
                if (appointmentType == AppointmentType.ALL)
                    tvAppointmentType.setText("AppointmentType : " + AppointmentType.IN_CLINIC.getTitle() + ", " + AppointmentType.REMOTE.getTitle());
                else
                    tvAppointmentType.setText("AppointmentType : " + appointmentType.getTitle());
            } else {
                tvAppointmentType.setText("AppointmentType : " + AppointmentType.IN_CLINIC.getTitle() + ", " + AppointmentType.REMOTE.getTitle());
            }


            tvStartDate.setText(slotData.getStartDate());
            tvEndDate.setText(slotData.getEndDate());


            // Visibility is reset before the check, so a recycled row that hid the name shows it
            // again when this slot has a physician.
            tvPhysicianName.setVisibility(View.VISIBLE);
            if (slotData.getPhysicianData() != null && slotData.getPhysicianData().getProfile() != null) {

                // A missing salutation becomes an empty string, and it is joined to the full name
                // with no space.
                String salutaion = slotData.getPhysicianData().getProfile().getSalutation() != null ? slotData.getPhysicianData().getProfile().getSalutation() : "";
                tvPhysicianName.setText(salutaion + slotData.getPhysicianData().getProfile().getFullname());
            } else {
                tvPhysicianName.setVisibility(View.GONE);
            }

        }
        // The controls are shown again on each bind and hidden only when the end date lies in the
        // past.
        tvTurnOff.setVisibility(View.VISIBLE);
        ivEdit.setVisibility(View.VISIBLE);

        if (slotData != null && slotData.getEndDate() != null) {
            try {
                // The end date is parsed as day-month-year with a 12-hour time and an AM/PM
                // marker. If parsing fails, the exception is caught and the controls stay visible.
                Date endDate = RaltatroDateUtils.convertStringToDate(slotData.getEndDate(), "dd-MM-yyyy hh:mm aa");
                // The parsed end time and the current time are both compared in epoch
                // milliseconds.
                if (endDate.getTime() < System.currentTimeMillis()) {
                    tvTurnOff.setVisibility(View.GONE);
                    ivEdit.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listeners are set again on each bind, so they send this row's slot data with events
        // 24 and 25.
        ivEdit.setOnClickListener(v -> {
            onEventAction(24, data);
        });

        tvTurnOff.setOnClickListener(v -> {
            onEventAction(25, data);
        });

    }
}
