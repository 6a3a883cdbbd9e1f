/*
 * Binds one appointment to a RecyclerView row. The row shows the patient's name, phone and photo,
 * the time, type, amount and status, an optional advance amount, MR details, the visit purpose and
 * the physician. Every action button is hidden first, and the status switch then shows only the
 * buttons that status allows, so a recycled row never keeps another appointment's buttons. Each
 * click goes through BaseHolder.onEventAction with a numeric event code and the bound data.
 */
package galbeza.framework.holders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Date;

import galbeza.framework.R;
import galbeza.framework.enums.AppointmentStatus;
import galbeza.framework.enums.AppointmentType;
import galbeza.framework.models.appointment.AppointmentData;
import galbeza.framework.utility.RaltatroDateUtils;
import galbeza.framework.utility.Util;

public class AppointmentHolder extends BaseHolder {
    View view;
    TextView tvPatientName;
    TextView tvPhoneNo;
    TextView tvTime;
    ImageView ivPatient;
    Button btnApprove;
    Button btnVisitClinic;
    Button btnEmergencyVisit;
    Button btnCancel;
    Button btnReschedule;
    TextView tvStatus;
    TextView tvAmount;
    TextView tvType;
    ImageView ivDot;
    Button btnAddToQueue;
    TextView tvPhysicianName;
    TextView tvMr;
    View layAdvance;
    TextView tvAdvance;
    TextView tvVisitPurpose;
    TextView tvCompanyName;
    TextView tvDesignation;

    /**
     * Looks up every child view once, so onBind only fills them in.
     */
    public AppointmentHolder(View itemView) {
        super(itemView);
        view = itemView;

        tvPatientName = itemView.findViewById(R.id.tv_patient_name);
        tvPhoneNo = itemView.findViewById(R.id.tv_phone_number);
        tvTime = itemView.findViewById(R.id.tv_appointment_time);
        ivPatient = itemView.findViewById(R.id.iv_patient);
        btnApprove = itemView.findViewById(R.id.btn_approve);
        btnVisitClinic = itemView.findViewById(R.id.btn_visit_clinic);
        btnEmergencyVisit = itemView.findViewById(R.id.btn_visit_emergency);
        btnCancel = itemView.findViewById(R.id.btn_cancel);
        btnReschedule = itemView.findViewById(R.id.btn_reschedule);
        tvStatus = itemView.findViewById(R.id.tv_appointment_status);
        tvAmount = itemView.findViewById(R.id.tv_appointment_amount);
        tvType = itemView.findViewById(R.id.tv_appointment_type);
        ivDot = itemView.findViewById(R.id.iv_dot);
        btnAddToQueue = itemView.findViewById(R.id.btn_add_to_queue);
        tvPhysicianName = view.findViewById(R.id.tv_phy_name);
        tvMr = view.findViewById(R.id.tv_mr);
        layAdvance = view.findViewById(R.id.lay_advance);
        tvAdvance = view.findViewById(R.id.tv_advance);
        tvVisitPurpose = view.findViewById(R.id.tv_visit_purpose);
        tvCompanyName = view.findViewById(R.id.tv_company_name);
        tvDesignation = view.findViewById(R.id.tv_designation);

    }


    @Override
    public void onBind(int pos, Object data) {
        super.onBind(pos, data);
        // data must be an AppointmentData with non-null patient data, because the next lines read
        // from it without checks.
        AppointmentData appointmentData = (AppointmentData) data;


        tvPatientName.setText(appointmentData.getPatientData().getName());
        tvPhoneNo.setText(appointmentData.getPatientData().getPhoneNumber());
        Util.setUserImage(appointmentData.getPatientData().getImageUrl(), ivPatient, appointmentData.getPatientData().getGender());


        // findByCode can return null for an unknown code. The switch and the status text below
        // check for that.
        AppointmentStatus appointmentStatus = AppointmentStatus.findByCode(appointmentData.getAppointmentStatus());
        // All buttons are reset to GONE before the status decides which ones to show again.
        btnApprove.setVisibility(view.GONE);
        btnVisitClinic.setVisibility(view.GONE);
        btnEmergencyVisit.setVisibility(view.GONE);
        btnCancel.setVisibility(view.GONE);
        btnReschedule.setVisibility(view.GONE);
        btnAddToQueue.setVisibility(view.GONE);
        // The advance is shown only when it is non-null and greater than zero. For example, 500
        // shows the rupee sign followed by 500, while null or 0 hides the whole layout.
        if (appointmentData.getAdvanceAmount() != null && appointmentData.getAdvanceAmount() > 0) {
            layAdvance.setVisibility(view.VISIBLE);
            tvAdvance.setText("\u20B9" + appointmentData.getAdvanceAmount());

        } else
            layAdvance.setVisibility(view.GONE);
        // Non-MR rows hide all three MR views, so a recycled row does not keep an earlier row's
        // company or designation.
        if (appointmentData.isMR()) {
            tvMr.setText("MR");
            tvMr.setVisibility(view.VISIBLE);
            if (appointmentData.getPatientData().getCompanyName() != null) {
                tvCompanyName.setVisibility(view.VISIBLE);
                tvCompanyName.setText(appointmentData.getPatientData().getCompanyName());
            } else {
                tvCompanyName.setVisibility(view.GONE);
            }
            if (appointmentData.getPatientData().getDesignation() != null) {
                tvDesignation.setVisibility(view.VISIBLE);
                tvDesignation.setText(appointmentData.getPatientData().getDesignation());
            } else {
                tvDesignation.setVisibility(view.GONE);
            }
        } else {
            tvMr.setVisibility(view.GONE);
            tvCompanyName.setVisibility(view.GONE);
            tvDesignation.setVisibility(view.GONE);
        }
        // The purpose line appears only when both the visit purpose object and its purpose text
        // are non-null.
        if (appointmentData != null && appointmentData.getVisitPurpose()!=null && appointmentData.getVisitPurpose().getPurpose() != null) {
            tvVisitPurpose.setVisibility(view.VISIBLE);
            tvVisitPurpose.setText("Visit Purpose: " + appointmentData.getVisitPurpose().getPurpose());
        } else {
            tvVisitPurpose.setVisibility(view.GONE);
        }
        // The dot is reset to red on every bind. Only COMPLETED turns it green.
        ivDot.setColorFilter(getResourceColor(R.color.color_red_bg));
        // This default time text is replaced by a suggestion string for the INITIATED, ACCEPTED
        // and REMOTE_PAID_REQUEST statuses.
        tvTime.setText(appointmentData.getDateTimeString());

        if (appointmentData.getPhysicianData() != null && appointmentData.getPhysicianData().getProfile() != null) {

            // A missing salutation becomes an empty string, and the salutation is joined to the
            // full name with no space between them.
            String salutaion = appointmentData.getPhysicianData().getProfile().getSalutation() != null ? appointmentData.getPhysicianData().getProfile().getSalutation() : "";
            tvPhysicianName.setText(salutaion + appointmentData.getPhysicianData().getProfile().getFullname());
        } else {
            tvPhysicianName.setText("");
        }


        if (appointmentStatus != null) {
            switch (appointmentStatus) {
                // In INITIATED, the approve button is labelled approve, both visit buttons are
                // shown, and the time shows the patient's suggestion.
                case INITIATED:
                    btnApprove.setText(context.getString(R.string.approve));
                    btnApprove.setVisibility(view.VISIBLE);
                    btnVisitClinic.setVisibility(view.VISIBLE);
                    btnEmergencyVisit.setVisibility(view.VISIBLE);
                    tvTime.setText(appointmentData.getPatientSuggestionString());
                    break;
                case ACCEPTED:
                    // In ACCEPTED, the time shows the doctor's suggestion instead.
                    btnVisitClinic.setVisibility(view.VISIBLE);
                    btnEmergencyVisit.setVisibility(view.VISIBLE);
                    tvTime.setText(appointmentData.getDoctorSuggestionString());
                    break;
                case BOOKED:
                    if (AppointmentType.IN_CLINIC.getAppointmentType().equals(appointmentData.getAppointmentType())) {
                        String today = RaltatroDateUtils.formatDate(new Date(), "dd-MM-yyyy");
                        if (today.equals(appointmentData.getDate())) {

                        }
                    }
                    // In BOOKED, cancel and reschedule are shown whatever the type or date.
                    btnCancel.setVisibility(view.VISIBLE);
                    btnReschedule.setVisibility(view.VISIBLE);
                    break;
                case REMOTE_PAID_REQUEST:
                    // The approve button is reused with the add_to_queue label, so a tap on it
                    // still sends event 5.
                    btnApprove.setText(context.getString(R.string.add_to_queue));
                    btnApprove.setVisibility(view.VISIBLE);
                    btnCancel.setVisibility(view.VISIBLE);
                    tvTime.setText(appointmentData.getPatientSuggestionString());
                    break;
                case COMPLETED:
                    // COMPLETED shows no buttons and only turns the dot green.
                    ivDot.setColorFilter(getResourceColor(R.color.color_time_green));
                    break;
                case CLINIC_VISITED:
                    btnCancel.setVisibility(view.VISIBLE);
                    btnReschedule.setVisibility(view.VISIBLE);
                    break;
                case RE_SCEDULED:
                    btnCancel.setVisibility(view.VISIBLE);
                    btnReschedule.setVisibility(view.VISIBLE);
                    break;
            }
        }


        // getAppointmentType must be non-null. Any code other than IN_CLINIC is shown with the
        // REMOTE title.
        if (appointmentData.getAppointmentType().equals(AppointmentType.IN_CLINIC.getAppointmentType()))
            tvType.setText(AppointmentType.IN_CLINIC.getTitle());
        else
            tvType.setText(AppointmentType.REMOTE.getTitle());

        // A null amount is shown as "0".
        if (appointmentData.getAmount() != null)
            tvAmount.setText(appointmentData.getAmount() + "");
        else
            tvAmount.setText("0");
        // An unknown status code shows an empty status text.
        tvStatus.setText(appointmentStatus != null ? appointmentStatus.getTitle() : "");

        // The listeners are set again on each bind, so they capture this row's data. The event
        // codes are 5 approve, 6 clinic visit, 7 emergency visit, 8 cancel, 10 reschedule, 29 row
        // tap and 15 add to queue.
        btnApprove.setOnClickListener(v -> {
            onEventAction(5, data);
        });
        btnVisitClinic.setOnClickListener(v -> {
            onEventAction(6, data);
        });
        btnEmergencyVisit.setOnClickListener(v -> {
            onEventAction(7, data);
        });

        btnCancel.setOnClickListener(v -> {
            onEventAction(8, data);
        });

        btnReschedule.setOnClickListener(v -> {
            onEventAction(10, data);
        });

        itemView.setOnClickListener(v -> {
            onEventAction(29, data);
        });

        // No status shown above makes this button visible, so it sends event 15 only if it is made
        // visible somewhere else.
        btnAddToQueue.setOnClickListener(v -> {
            onEventAction(15, data);
        });


    }

    /**
     * Resolves the color through the row view's context for the dot's color filter.
     */
    protected int getResourceColor(int id) {
        return ContextCompat.getColor(view.getContext(), id);
    }


}
