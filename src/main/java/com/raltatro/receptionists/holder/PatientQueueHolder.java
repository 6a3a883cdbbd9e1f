/*
 * Binds one patient's queue entry to a row of views and wires that row's interactions: a check-in
 * button, a presence-status spinner, an options popup and a tap on the whole row. The constructor
 * looks up the child views once, and onBind then fills them from a PatientQueueData. onBind sets
 * the visibility of each conditional view on every call, so nothing from an earlier bind on the
 * same views carries over. Queue actions such as check-in, completion, presence change, physician
 * change and removal go to the OnRowPopupOptionClicked listener given through
 * setOnRowPopupOptionClicked. Navigation starts other activities or dialogs through the hosting
 * fragment. Queue-session and presence codes gate what the user may do; for example, a paused or
 * not-started session blocks check-in and blocks marking a patient absent.
 */
package com.raltatro.receptionists.holder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.common.activities.queue.UpdatePatientActivity;
import com.common.enums.PresenceStatus;
import com.common.interfaces.OnRowPopupOptionClicked;
import com.raltatro.receptionists.Activity.AddReminderActivity;
import com.raltatro.receptionists.Activity.infermedica.InfermedicaChiefComplainActivity;
import com.raltatro.receptionists.Activity.infermedica.InfermedicaQuestionActivity;
import com.raltatro.receptionists.Fragments.dialogs.QueuePatientBottomSheet;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.dialog.PatientKhataDialog;
import com.raltatro.receptionists.enums.QueueColorType;
import com.raltatro.receptionists.enums.QueueSessionStatus;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.activity.AddVitalsActivity;
import galbeza.framework.activity.FileUploadActivity;
import galbeza.framework.activity.PhysiciansAppointmentsActivity;
import galbeza.framework.activity.patient_history.PatientAppointmentHistoryActivity;
import galbeza.framework.activity.sms_push_notification.SmsAndPushNotificationListActivity;
import galbeza.framework.enums.AppointmentStatus;
import galbeza.framework.enums.PatientQueueStatus;
import galbeza.framework.models.clinics.PhysicianBasicInfo;
import galbeza.framework.models.infermedica.InfermedicaEvidencePojo;
import galbeza.framework.models.infermedica.InfermedicaQueryData;
import galbeza.framework.models.infermedica.InfermedicaQueryDataRequest;
import galbeza.framework.models.infermedica.InfermedicaQueryRequest;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.queue.PatientQueueData;
import galbeza.framework.models.queue.QueueData;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.Util;

/**
 * Keeps references to one row's views and to the hosting fragment. State such as
 * presenceStatusList lives across onBind calls, so each bind rebuilds it rather than adding to it.
 */
public class PatientQueueHolder {
    boolean showPhysician = false;
    /**
     * Backs the presence spinner's adapter. Spinner positions index into this list, so it is
     * cleared and refilled from PresenceStatus.getAll() on every bind before the adapter is set.
     */
    List<PresenceStatus> presenceStatusList = new ArrayList<>();
    /**
     * Supplies the context, activity, child fragment manager and startActivity for every dialog,
     * toast and navigation here. Most of these calls expect the fragment to be attached.
     */
    Fragment fragment;
    ImageView iv_patient_profile_pic;
    TextView tv_patient_name, tv_appointment_time, tv_doctor_name, tv_appointment_status;
    TextView tvVisiteType, tv_screening_status;
    View convertView;
    /**
     * Receives queue actions from the row. Several paths call it without a null check, so it must
     * be set before the user can tap check-in, change presence or use most popup items.
     */
    private OnRowPopupOptionClicked onRowPopupOptionClicked;
    private TextView tvCompanyName;
    FrameLayout iv_option;
    Button btnCheckIn;
    LinearLayout lay_advance;
    RelativeLayout lay_screening, lay_spinner;
    LinearLayout lay_wait_time, lay_patient_card;
    Spinner sp_present_status;
    private TextView tvDesignation;
    /**
     * When true, the row shows company name and designation and hides billing, vitals and file
     * items in the popups. It also relabels the update item to "Update Visitor" and is passed on
     * to the update and appointment screens.
     */
    private boolean isMR;
    TextView tvAdvance;
    Chronometer chronometer;
    ImageView ivDot;
    TextView tvTimeSlot, tvVisitPurpose;
    ProgressBar progressBar;
    /**
     * Handed unchanged to changePreseceStatus so the listener receives the row's group position
     * along with the new status.
     */
    private int groupPosition;

    /**
     * Resolves every child view once. Each id must exist in the inflated layout, because later
     * binds call methods on these references without null checks.
     */
    public PatientQueueHolder(View convertView, Fragment fragment, boolean showPhysician, boolean isMR, int groupPosition) {
        this.fragment = fragment;
        this.showPhysician = showPhysician;
        this.convertView = convertView;
        this.isMR = isMR;
        this.groupPosition = groupPosition;
        iv_patient_profile_pic = convertView.findViewById(R.id.iv_patient_profile_pic);
        tv_patient_name = convertView.findViewById(R.id.tv_patient_name);
        tv_appointment_time = convertView.findViewById(R.id.tv_appointment_time);
        iv_option = convertView.findViewById(R.id.iv_option);
        tv_doctor_name = convertView.findViewById(R.id.tv_doctor_name);
        tvVisiteType = convertView.findViewById(R.id.tv_queue_wait_time);
        btnCheckIn = convertView.findViewById(R.id.btn_checkIn);
        lay_advance = convertView.findViewById(R.id.lay_advance);
        tv_screening_status = convertView.findViewById(R.id.tv_queue_screening_result);
        lay_screening = convertView.findViewById(R.id.lay_screening);
        lay_spinner = convertView.findViewById(R.id.lay_spinner);
        tv_appointment_status = convertView.findViewById(R.id.tv_appointment_status);
        lay_wait_time = convertView.findViewById(R.id.lay_wait_time);
        sp_present_status = convertView.findViewById(R.id.sp_present_status);
        lay_patient_card = convertView.findViewById(R.id.lay_patient_card);
        tvAdvance = convertView.findViewById(R.id.tvAdvanceAmount);
        chronometer = convertView.findViewById(R.id.chronometer);
        ivDot = convertView.findViewById(R.id.iv_dot);
        tvTimeSlot = convertView.findViewById(R.id.tv_time_slot);
        tvVisitPurpose = convertView.findViewById(R.id.tv_visit_purpose);
        progressBar = convertView.findViewById(R.id.pb_bar);
        tvCompanyName = convertView.findViewById(R.id.tv_company_name);
        tvDesignation = convertView.findViewById(R.id.tv_designation);
    }


    /**
     * Fills the row in a fixed order: content fields, visibility defaults, status-specific
     * overrides, then click and selection listeners. Later steps override earlier ones; for
     * example, the default status branch replaces the screening background set above it. Every
     * listener captures this call's patientQueueData and queueDetails, so a later bind on the same
     * views replaces what the listeners act on.
     */
    public void onBind(final PatientQueueData patientQueueData) {

        // Patient details are used below without a null check, so each entry must carry them.
        final PatientData patientDetails = patientQueueData.getPatientDetails();

        // Shows the time elapsed since check-in as hours, minutes and seconds
        chronometer.setOnChronometerTickListener(chronometer -> {
            // The text comes from the stored check-in time measured against the wall clock, not
            // from the chronometer's base. That base is reset to "now" when the chronometer
            // starts, but the shown value still reflects the real time since check-in. With no
            // check-in time, the tick leaves the text untouched.
            if ((patientQueueData.getQueueDetails() != null && patientQueueData.getQueueDetails().getCheckedinTime() != null)) {

                long time = System.currentTimeMillis() - patientQueueData.getQueueDetails().getCheckedinTime();
                // Worked example for 3,725,000 ms elapsed: h = 1, then m = (3,725,000 − 3,600,000)
                // / 60,000 = 2, then s = (125,000 − 120,000) / 1,000 = 5, giving "1h 2m 5s". Under
                // one hour the hours part is dropped, as in "2m 5s".
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;

                if (h > 0) {
                    chronometer.setText(h + "h " + m + "m " + s + "s");
                } else {
                    chronometer.setText(m + "m " + s + "s");

                }

            }
        });

        // The advance panel appears only when the appointment has an advance amount. The amount is
        // shown as a rupee sign followed by the amount's string form.
        if (patientQueueData.getAppointmentDetails() != null && patientQueueData.getAppointmentDetails().getAdvanceAmount() != null) {
            lay_advance.setVisibility(View.VISIBLE);
            String amount = "₹" + patientQueueData.getAppointmentDetails().getAdvanceAmount();
            tvAdvance.setText(amount);
        } else {
            lay_advance.setVisibility(View.GONE);
        }

        // Each link of the chain is checked, so a missing appointment, visit purpose or purpose
        // text hides the line instead of throwing.
        if (patientQueueData.getAppointmentDetails() != null && patientQueueData.getAppointmentDetails().getVisitPurpose() != null && patientQueueData.getAppointmentDetails().getVisitPurpose().getPurpose() != null) {
            tvVisitPurpose.setVisibility(View.VISIBLE);
            tvVisitPurpose.setText("Visit Purpose: " + patientQueueData.getAppointmentDetails().getVisitPurpose().getPurpose());
        } else {
            tvVisitPurpose.setVisibility(View.GONE);
        }


        Util.setUserImage(patientDetails.getImageUrl(), iv_patient_profile_pic, patientDetails.getGender());

        // The screening panel and tinted card appear only when self-assessment data has a non-null
        // triage level and should_stop is true. The non-null check also keeps the String switches
        // in getResultColor and getStatusText from receiving null.
        if (patientQueueData.getAppointmentDetails() != null && patientQueueData.getAppointmentDetails().getSelfAssesmentData() != null && patientQueueData.getAppointmentDetails().getSelfAssesmentData().triageLevel != null && patientQueueData.getAppointmentDetails().getSelfAssesmentData().should_stop) {
            lay_screening.setVisibility(View.VISIBLE);
            // The card background comes from the triage level: green-type, accent or red
            // resources, or white for an unknown level.
            lay_patient_card.setBackgroundColor(getResultColor(patientQueueData.getAppointmentDetails().getSelfAssesmentData()));
            tv_screening_status.setText("Screening result: " + getStatusText(patientQueueData.getAppointmentDetails().getSelfAssesmentData().triageLevel));

        } else {
            lay_screening.setVisibility(View.GONE);
            // The white background is set explicitly so a tint from an earlier bind does not
            // remain.
            lay_patient_card.setBackgroundColor(getResourceColor(R.color.white));
        }

        StringBuilder patientNameBuilder = new StringBuilder();
        // With the "showQueue" preference on (it defaults to false) and queue details present, the
        // wait count is prefixed in bold. A wait count of 3 for a patient named Asha gives
        // "<b>3.</b> Asha" before the text goes through Util.getHtmlText.
        if (Preferences.getData("showQueue", false) && patientQueueData.getQueueDetails() != null) {
            patientNameBuilder.append("<b>").append(patientQueueData.getQueueDetails().getWaitCount()).append(".</b> ");
        }
        patientNameBuilder.append(patientDetails.getName());
        tv_patient_name.setText(Util.getHtmlText(patientNameBuilder.toString()));
        // Both MR-only lines are hidden first. Below, each is shown again only when isMR is set
        // and its value is non-null.
        tvCompanyName.setVisibility(View.GONE);
        tvDesignation.setVisibility(View.GONE);
        if (isMR) {
            if (patientDetails.getCompanyName() != null) {
                tvCompanyName.setVisibility(View.VISIBLE);
                tvCompanyName.setText("Company name: " + patientDetails.getCompanyName());
            } else {
                tvCompanyName.setVisibility(View.GONE);
            }
            if (patientDetails.getDesignation() != null) {
                tvDesignation.setVisibility(View.VISIBLE);
                tvDesignation.setText("Designation: " + patientDetails.getDesignation());
            } else {
                tvDesignation.setVisibility(View.GONE);
            }
        } else {
            tvCompanyName.setVisibility(View.GONE);
            tvDesignation.setVisibility(View.GONE);
        }


        QueueData queueDetails = patientQueueData.getQueueDetails();

        // The visit-type label: walk-in comes first. A create-by role of exactly 2 gives "Booked
        // Online", and any other role gives "Appointment". Without appointment details the label
        // is blank.
        if (patientQueueData.getAppointmentDetails() != null) {
            if (patientQueueData.getAppointmentDetails().isWalkIn()) {
                tvVisiteType.setText("Walk in");
            } else {
                if (2 == patientQueueData.getAppointmentDetails().getCreateByRole()) {
                    tvVisiteType.setText("Booked Online");
                } else {
                    tvVisiteType.setText("Appointment");
                }
            }
        } else {
            tvVisiteType.setText("");
        }


        // Defaults set before the status switch: wait time, visit type and check-in button are
        // hidden, and the presence spinner is shown and repopulated. The switch then turns on only
        // what its status needs.
        lay_wait_time.setVisibility(View.GONE);
        tvVisiteType.setVisibility(View.GONE);
        btnCheckIn.setVisibility(View.GONE);
        lay_spinner.setVisibility(View.VISIBLE);
        setPresenceAdapter(patientQueueData);


        if (queueDetails != null) {
            // findByCode maps the stored status code to the enum. ADDED shows the check-in button
            // and visit type, CHECK_IN shows the live wait, and every other status takes the
            // default branch.
            switch (PatientQueueStatus.findByCode(queueDetails.getPatientQueueStatus())) {
                case ADDED:
                    btnCheckIn.setVisibility(View.VISIBLE);
                    tvVisiteType.setVisibility(View.VISIBLE);
                    break;
                case CHECK_IN:
                    // Checked-in rows hide the screening panel and the presence spinner even if
                    // they were shown above. They show the wait-time text from the queue details
                    // instead.
                    lay_screening.setVisibility(View.GONE);
                    tv_appointment_status.setText(queueDetails.getWaitTime());
                    lay_wait_time.setVisibility(View.VISIBLE);
                    lay_spinner.setVisibility(View.GONE);
                    // The chronometer runs only when a check-in time exists, because the tick
                    // listener above reads that time to build its text.
                    if (patientQueueData.getQueueDetails().getCheckedinTime() != null) {
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                    }

                    break;
                default:
                    // For all other statuses the spinner, wait time and screening panel are hidden
                    // and the card goes back to white. Stopping the chronometer means a row last
                    // bound to a checked-in entry no longer ticks.
                    lay_spinner.setVisibility(View.GONE);
                    lay_wait_time.setVisibility(View.GONE);
                    lay_screening.setVisibility(View.GONE);
                    lay_patient_card.setBackgroundColor(getResourceColor(R.color.white));
                    chronometer.stop();
                    tvVisiteType.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Without queue details the visit-type label is cleared and the options button stays
            // visible. No status-specific views are turned on.
            tvVisiteType.setText("");
            iv_option.setVisibility(View.VISIBLE);
        }

        // The slot line shows the slot's start time and needs both queue details and a time slot.
        if (patientQueueData.queueDetails != null && patientQueueData.queueDetails.getTimeSlot() != null) {
            tvTimeSlot.setVisibility(View.VISIBLE);
            tvTimeSlot.setText("Slot: " + patientQueueData.queueDetails.getTimeSlot().startTime);
        } else {
            tvTimeSlot.setVisibility(View.GONE);
        }

        // The progress bar follows the entry's processing flag. onCheckInClick sets that flag
        // after a confirmed check-in, so the bar appears on the next bind.
        if (patientQueueData.isProcessing()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }


        // Check-in rules depend on the patient's presence and the queue session's status, as read
        // from the data captured at bind time.
        btnCheckIn.setOnClickListener(view -> {
            // If either the stored presence or the spinner's current selection is NO_SHOW, the
            // user must confirm first. The message says that checking in changes the status to
            // present.
            if (PresenceStatus.NO_SHOW.getCode().equals(queueDetails.getPresenceStatus()) || presenceStatusList.get(sp_present_status.getSelectedItemPosition()).getCode().equals(PresenceStatus.NO_SHOW.getCode())) {

                Util.createAlertDialog(fragment.getContext(), patientDetails.getFullName() + " is marked as Absent. Do you want to Check in? This will change status to Present!", "Confirm", true, "Ok", "Cancel", new Util.DialogListener() {
                    @Override
                    public void onOKPressed(DialogInterface dialog, int which) {
                        // If the session data or its status is missing, confirming does nothing. A
                        // not-started or paused session shows a toast instead of checking in.
                        if (queueDetails != null && queueDetails.getQueueSessionData()!=null && queueDetails.getQueueSessionData().getQueueSessionStatus()!=null) {
                            if (QueueSessionStatus.NOT_STARTED.getCode().equals(queueDetails.getQueueSessionData().getQueueSessionStatus()) || QueueSessionStatus.PAUSE.getCode().equals(queueDetails.getQueueSessionData().getQueueSessionStatus())) {
                                Toast.makeText(fragment.getActivity(), "Please start the queue first..!", Toast.LENGTH_SHORT).show();
                            } else {
                                onCheckInClick(patientQueueData);
                            }
                        }

                    }

                    @Override
                    public void onCancelPressed(DialogInterface dialog, int which) {

                    }
                }).show();
            } else {
                // For a patient not marked absent, the session status decides the outcome. END
                // shows a "queue ended" toast, NOT_STARTED or PAUSE asks the user to start the
                // queue, and any other status goes to onCheckInClick. Missing session data makes
                // the tap do nothing.
                if (queueDetails != null && queueDetails.getQueueSessionData()!=null && queueDetails.getQueueSessionData().getQueueSessionStatus()!=null) {
                    if (QueueSessionStatus.END.getCode().equals(queueDetails.getQueueSessionData().getQueueSessionStatus())) {
                        Toast.makeText(fragment.getActivity(), "Queue is ended you can not check in!", Toast.LENGTH_SHORT).show();
                    } else if (QueueSessionStatus.NOT_STARTED.getCode().equals(queueDetails.getQueueSessionData().getQueueSessionStatus()) || QueueSessionStatus.PAUSE.getCode().equals(queueDetails.getQueueSessionData().getQueueSessionStatus())) {
                        Toast.makeText(fragment.getActivity(), "Please start the queue first..!", Toast.LENGTH_SHORT).show();
                    } else {
                        onCheckInClick(patientQueueData);
                    }
                }
            }
        });

        // The dot is tinted from the queue color code; a code that findByCode cannot map falls
        // back to gray. When no color code is stored, the dot's tint is left as it was.
        if (queueDetails != null && queueDetails.getQueueColorType() != null) {
            QueueColorType queueColorType = QueueColorType.findByCode(queueDetails.getQueueColorType());
            if (queueColorType != null) {
                ivDot.setColorFilter(getResourceColor(queueColorType.getColorCode()));
            } else {
                ivDot.setColorFilter(getResourceColor(QueueColorType.GRAY.getColorCode()));
            }
        }

        iv_option.setVisibility(View.VISIBLE);
        // A new PopupMenu is built on each tap, so menu items and their visibility always match
        // the entry as it was at bind time.
        iv_option.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(fragment.getActivity(), iv_option);
            // Without queue details no menu is inflated and nothing is attached, so an empty popup
            // is shown.
            if (queueDetails != null) {
                // Carries only the physician id. It is passed to the update-patient screen from
                // either menu.
                PhysicianBasicInfo physicianBasicInfo = new PhysicianBasicInfo();
                physicianBasicInfo.setPhysicianId(queueDetails.getPhysicianId());
                switch (PatientQueueStatus.findByCode(queueDetails.getPatientQueueStatus())) {
                    case COMPLETED:

                        popup.getMenuInflater().inflate(R.menu.todays_prescription_popup, popup.getMenu());

                        // MR rows hide bill, files and follow-up items and relabel the update
                        // item.
                        if (isMR) {
                            popup.getMenu().findItem(R.id.action_view_bill).setVisible(false);
                            popup.getMenu().findItem(R.id.action_patient_files).setVisible(false);
                            popup.getMenu().findItem(R.id.action_add_follow).setVisible(false);
                            popup.getMenu().findItem(R.id.action_patient_files).setVisible(false);
                            popup.getMenu().findItem(R.id.action_update_patient).setTitle("Update Visitor");
                        }
                        // For a canceled appointment, bill, print-prescription and follow-up items
                        // are hidden as well.
                        if (patientQueueData.getAppointmentDetails() != null && AppointmentStatus.CANCELED.code.equals(patientQueueData.getAppointmentDetails().appointmentStatus)) {
                            popup.getMenu().findItem(R.id.action_view_bill).setVisible(false);
                            popup.getMenu().findItem(R.id.action_print_prescription).setVisible(false);
                            popup.getMenu().findItem(R.id.action_add_follow).setVisible(false);
                        }

                        popup.setOnMenuItemClickListener(item -> {

                                    int itemId = item.getItemId();
                                    // Whenever appointment details exist, every tapped item id is
                                    // first forwarded to onCompletedMenuClicked with the queue id
                                    // and the bill flag. The chain below then handles items that
                                    // open screens from here.
                                    if (patientQueueData.getAppointmentDetails() != null) {
                                        onRowPopupOptionClicked.onCompletedMenuClicked(itemId, queueDetails.getQueueId(), patientQueueData.getAppointmentDetails().isBillGenerated());
                                    }
                                    if (itemId == R.id.action_patient_files) {
                                        FileUploadActivity.startActivity(fragment.getActivity(), patientDetails);
                                    } else if (itemId == R.id.action_update_patient && patientQueueData.getAppointmentDetails() != null) {
                                        UpdatePatientActivity.startActivity(fragment, patientDetails, true, physicianBasicInfo, patientQueueData.getAppointmentDetails(), isMR);
                                    } else if (itemId == R.id.action_patient_history) {
                                        Bundle bundle = new Bundle();
                                        // Both history and notification screens receive the
                                        // patient id under the key "patientId". The notification
                                        // screen also receives "appointment_id" when one exists.
                                        bundle.putString("patientId", patientDetails.patientId);
                                        startNextActivity(bundle, PatientAppointmentHistoryActivity.class);
                                    } else if (itemId == R.id.action_sms_push_notifiation) {
                                        Bundle bundle = new Bundle();
                                        if (patientQueueData.getAppointmentDetails() != null && patientQueueData.getAppointmentDetails().appointmentId != null) {
                                            bundle.putString("appointment_id", patientQueueData.getAppointmentDetails().appointmentId);
                                        }
                                        bundle.putString("patientId", patientDetails.patientId);
                                        startNextActivity(bundle, SmsAndPushNotificationListActivity.class);

                                    } else if (itemId == R.id.action_patient_acount && patientQueueData.getAppointmentDetails() != null) {
                                        addAccount(patientQueueData.getAppointmentDetails().appointmentId);
                                    }
                                    else if(itemId==R.id.action_add_reminder){
                                        // The reminder screen gets the patient and physician ids
                                        // from the queue details.
                                        AddReminderActivity.startActivity(convertView.getContext(),patientQueueData.getQueueDetails().getPatientId(),patientQueueData.getQueueDetails().getPhysicianId());
                                    }

                                    // The click is always consumed, whichever item was tapped.
                                    popup.dismiss();
                                    return true;
                                }
                        );

                        break;
                    default:
                        // Non-completed entries use the queue popup. Items are then adjusted for
                        // checked-in status and for MR rows.
                        popup.getMenuInflater().inflate(R.menu.patient_queue_popup, popup.getMenu());
                        // When the queue status is CHECK_IN, the physician can no longer be
                        // changed and the complete option is offered.
                        if (patientQueueData.getQueueDetails().getPatientQueueStatus() == PatientQueueStatus.CHECK_IN.getCode()) {
                            popup.getMenu().findItem(R.id.change_physician).setVisible(false);
                            popup.getMenu().findItem(R.id.complete_patient).setVisible(true);
                        }
                        if (isMR) {
                            popup.getMenu().findItem(R.id.action_view_bill).setVisible(false);
                            popup.getMenu().findItem(R.id.add_height_weight).setVisible(false);
                            popup.getMenu().findItem(R.id.add_file).setVisible(false);
                            popup.getMenu().findItem(R.id.update_pateint).setTitle("Update Visitor");
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The chronometer is stopped before the listener is told, so the
                                // row stops ticking even before a rebind.
                                if (item.getItemId() == R.id.complete_patient && onRowPopupOptionClicked != null) {
                                    chronometer.stop();
                                    onRowPopupOptionClicked.complete(patientQueueData);
                                }
                                if (item.getItemId() == R.id.action_add_reminder) {
                                    AddReminderActivity.startActivity(convertView.getContext(), patientQueueData.getQueueDetails().getPatientId(), patientQueueData.getQueueDetails().getPhysicianId());
                                }


                                // Print prescription goes through the same onCompletedMenuClicked
                                // callback as the completed menu. It reads the bill flag from the
                                // appointment details.
                                if (item.getItemId() == (R.id.action_print_prescription)) {
                                    onRowPopupOptionClicked.onCompletedMenuClicked(item.getItemId(), queueDetails.getQueueId(), patientQueueData.getAppointmentDetails().isBillGenerated());
                                }
                                // The listener receives the queue id and the entry's current
                                // physician id.
                                if (item.getItemId() == R.id.change_physician) {

                                    if (onRowPopupOptionClicked != null) {
                                        onRowPopupOptionClicked.changePhysician(patientQueueData.getQueueDetails().getQueueId(),
                                                patientQueueData.getPhysicianDetails().getPhysicianId());
                                    }
                                } else if (item.getItemId() == R.id.remove_patient) {

                                    // Removal runs only after the user confirms with "Yes". Both
                                    // buttons dismiss the dialog.
                                    Util.createAlertDialog(PatientQueueHolder.this.fragment.getContext(), "Do you really want cancel an appointment?", "Confirm", true, "Yes", "No", new Util.DialogListener() {
                                        @Override
                                        public void onOKPressed(DialogInterface dialog, int which) {
                                            if (onRowPopupOptionClicked != null) {
                                                onRowPopupOptionClicked.removePatientQueueFromQueue(patientQueueData);
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancelPressed(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    }).show();


                                } else if (item.getItemId() == R.id.add_height_weight) {
                                    AddVitalsActivity.startActivity(fragment, patientDetails);

                                } else if (item.getItemId() == R.id.update_pateint && patientQueueData.getAppointmentDetails() != null) {
                                    UpdatePatientActivity.startActivity(fragment, patientDetails, true, physicianBasicInfo, patientQueueData.getAppointmentDetails(), isMR);

                                } else if (item.getItemId() == R.id.add_file) {
                                    FileUploadActivity.startActivity(fragment.getActivity(), patientDetails);

                                } else if (item.getItemId() == R.id.infermedica) {

                                    // Builds the starting request for the symptom question flow.
                                    // It carries patient, queue and appointment ids, age in years,
                                    // lower-cased gender and an empty evidence list, with covid
                                    // set to true.
                                    InfermedicaQueryDataRequest baseInfermedicaRequest = new InfermedicaQueryDataRequest();
                                    ArrayList<InfermedicaEvidencePojo> evidence = new ArrayList<>();
                                    baseInfermedicaRequest.patientId = patientDetails.patientId;
                                    baseInfermedicaRequest.queueId = patientQueueData.getQueueDetails().getQueueId();
                                    baseInfermedicaRequest.queryRequest = new InfermedicaQueryRequest();
                                    baseInfermedicaRequest.queryRequest.age = patientDetails.getAgeInYear();
                                    baseInfermedicaRequest.queryRequest.sex = patientDetails.gender.toLowerCase();
                                    baseInfermedicaRequest.queryRequest.evidence = evidence;
                                    baseInfermedicaRequest.covid = true;
                                    baseInfermedicaRequest.appointmentId = patientQueueData.getQueueDetails().getAppointmentId();
                                    InfermedicaQuestionActivity.startActivity(fragment.getActivity(), baseInfermedicaRequest);

                                } else if (item.getItemId() == R.id.chief_complaints) {
                                    // Chief complaints open with the queue id and appointment id
                                    // taken from the captured queue details.
                                    InfermedicaChiefComplainActivity.startActivity(fragment.getActivity(), queueDetails.getQueueId(), queueDetails.getAppointmentId());
                                } else if (item.getItemId() == R.id.reschedule_appointment) {
                                    // Rescheduling changes the entry's own appointment object: it
                                    // sets the status to RE_SCEDULED and attaches the patient data
                                    // before passing the object to the appointments screen.
                                    if (patientQueueData.getAppointmentDetails() != null) {
                                        patientQueueData.getAppointmentDetails().setAppointmentStatus(AppointmentStatus.RE_SCEDULED.getCode());
                                        patientQueueData.getAppointmentDetails().setPatientData(patientDetails);
                                        PhysiciansAppointmentsActivity.startActivity(fragment.getActivity(), patientQueueData.getAppointmentDetails(), false, isMR);
                                    } else if (item.getItemId() == R.id.action_view_bill) {
                                        onRowPopupOptionClicked.onCompletedMenuClicked(item.getItemId(), queueDetails.getQueueId(), patientQueueData.getAppointmentDetails().isBillGenerated());
                                    }
                                } else if (item.getItemId() == R.id.action_view_bill && patientQueueData.getAppointmentDetails() != null) {
                                    // View bill goes to the listener with the queue id and the
                                    // bill flag, and only when appointment details exist.
                                    onRowPopupOptionClicked.onCompletedMenuClicked(item.getItemId(), queueDetails.getQueueId(), patientQueueData.getAppointmentDetails().isBillGenerated());
                                } else if (item.getItemId() == R.id.action_patient_history) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("patientId", patientDetails.patientId);
                                    startNextActivity(bundle, PatientAppointmentHistoryActivity.class);
                                } else if (item.getItemId() == R.id.action_sms_push_notifiation) {
                                    Bundle bundle = new Bundle();
                                    if (patientQueueData.getAppointmentDetails() != null && patientQueueData.getAppointmentDetails().appointmentId != null) {
                                        bundle.putString("appointment_id", patientQueueData.getAppointmentDetails().appointmentId);
                                    }
                                    bundle.putString("patientId", patientDetails.patientId);
                                    startNextActivity(bundle, SmsAndPushNotificationListActivity.class);

                                } else if (item.getItemId() == R.id.action_patient_acount && patientQueueData.getAppointmentDetails() != null) {
                                    addAccount(patientQueueData.getAppointmentDetails().appointmentId);
                                }
                                return true;
                            }

                        });
                        break;
                }

                // Applies to both menus: a generated bill relabels the view-bill item to "View
                // Bill". Both inflated menus must contain action_view_bill, since findItem's
                // result is used directly.
                if (patientQueueData.getAppointmentDetails() != null && patientQueueData.getAppointmentDetails().isBillGenerated()) {
                    popup.getMenu().findItem(R.id.action_view_bill).setTitle("View Bill");
                }
            }
            popup.show();
        });

        // Tapping the row opens a bottom sheet with the same entry and listener, shown in the
        // fragment's child fragment manager.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueuePatientBottomSheet.getInstance(patientQueueData, onRowPopupOptionClicked).show(PatientQueueHolder.this.fragment.getChildFragmentManager(), "Bottom Sheet Dialog Fragment");
            }
        });
    }

    /**
     * Opens the account dialog for the given appointment id in the fragment's child fragment
     * manager.
     */
    public void addAccount(String id) {
        PatientKhataDialog.getInstance(id)
                .showDialog(fragment.getChildFragmentManager());
    }

    /**
     * The queue details must be non-null here, and the listener must already be set.
     */
    private void onCheckInClick(final PatientQueueData patientQueueData) {
        // A wait count above 2 asks for confirmation, so a count of 3 prompts the user. A count of
        // 2 or less, or a null count, checks in straight away.
        if (patientQueueData.getQueueDetails().getWaitCount() != null && patientQueueData.getQueueDetails().getWaitCount() > 2) {
            Util.createAlertDialog(fragment.getContext(), "Do you really want check in patient?", "Confirm", true, "Yes", "No", new Util.DialogListener() {
                @Override
                public void onOKPressed(DialogInterface dialog, int which) {
                    // The entry is marked as processing before the listener is called, so the next
                    // bind shows the progress bar.
                    patientQueueData.setProcessing(true);
                    onRowPopupOptionClicked.checkIn(patientQueueData);
                    dialog.dismiss();
                }

                @Override
                public void onCancelPressed(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            }).show();
        } else {
            onRowPopupOptionClicked.checkIn(patientQueueData);
        }
    }

    /**
     * Rebuilds the spinner for this entry and preselects the stored presence status. Selection
     * changes are reported to the listener only when they differ from the stored status.
     */
    private void setPresenceAdapter(final PatientQueueData patientQueueData) {
        presenceStatusList.clear();
        presenceStatusList.addAll(PresenceStatus.getAll());
        ArrayAdapter adapter = new ArrayAdapter(fragment.getActivity(), android.R.layout.simple_list_item_1, presenceStatusList);
        adapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
        // When there are no queue details, there is no stored status to preselect.
        PresenceStatus presenceStatus = patientQueueData.queueDetails != null ? PresenceStatus.findByCode(patientQueueData.queueDetails.getPresenceStatus()) : null;
        // The previous bind's listener is detached before the adapter and selection change, so it
        // cannot act on the old entry.
        sp_present_status.setOnItemSelectedListener(null);
        sp_present_status.setAdapter(adapter);
        int indexOf = presenceStatusList.indexOf(presenceStatus);
        sp_present_status.setSelection(indexOf);
        sp_present_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the chosen status from presenceStatusList at the spinner's selected
                // position.
                PresenceStatus presenceStatus = presenceStatusList.get(sp_present_status.getSelectedItemPosition());
                // The selected view can be null, so the text is colored only when a view is
                // present.
                if (view != null) {
                    TextView spinnerText = view.findViewById(android.R.id.text1);
                    setSpPresenceStatusColor(presenceStatus, spinnerText);
                }

                // The listener is called only for a real change, meaning a selected code that
                // differs from the stored one, and only when the session status is known. So an
                // initial selection that matches the stored status triggers no call.
                if (patientQueueData.getQueueDetails() != null && !presenceStatus.getCode().equals(patientQueueData.queueDetails.getPresenceStatus()) && patientQueueData.getQueueDetails().getQueueSessionData() != null && patientQueueData.getQueueDetails().getQueueSessionData().getQueueSessionStatus() != null) {
                    // Marking a patient absent while the session is not started or paused is
                    // refused. The spinner goes back to the stored status, or to INITIAL when none
                    // is stored, and a toast is shown.
                    if (presenceStatus == PresenceStatus.NO_SHOW && (QueueSessionStatus.NOT_STARTED.getCode().equals(patientQueueData.getQueueDetails().getQueueSessionData().getQueueSessionStatus()) || QueueSessionStatus.PAUSE.getCode().equals(patientQueueData.getQueueDetails().getQueueSessionData().getQueueSessionStatus()))) {
                        if (patientQueueData.queueDetails.getPresenceStatus() != null) {
                            sp_present_status.setSelection(presenceStatusList.indexOf(PresenceStatus.findByCode(patientQueueData.queueDetails.getPresenceStatus())));
                        } else {
                            sp_present_status.setSelection(presenceStatusList.indexOf(PresenceStatus.INITIAL));
                        }
                        Toast.makeText(fragment.getActivity(), "Please start the queue first..!", Toast.LENGTH_SHORT).show();
                    } else {
                        // All other changes go to the listener along with the entry and this row's
                        // group position.
                        onRowPopupOptionClicked.changePreseceStatus(presenceStatus, patientQueueData,groupPosition);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Colors the spinner text by status: INITIAL grey, NO_SHOW red, PRESENT green. Any other
     * status leaves the color unchanged. requireContext throws if the fragment is not attached.
     */
    private void setSpPresenceStatusColor(PresenceStatus presenceStatus, TextView spinnerText) {
        switch (presenceStatus) {
            case INITIAL:
                spinnerText.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.queue_status_grey));
                break;
            case NO_SHOW:
                spinnerText.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.queue_status_red));
                break;
            case PRESENT:
                spinnerText.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.queue_status_green));
                break;
        }
    }

    /**
     * Maps a triage level code to the message shown after "Screening result: ". An unknown code is
     * shown as it is through the default case.
     */
    private String getStatusText(String triageLevel) {
        String status = "";
        // A switch on a null String throws NullPointerException, so callers must pass a non-null
        // level, as onBind's check does.
        switch (triageLevel) {
            case "self_care":
                status = "You can be treated with self care at home!";
                break;
            case "consultation":
                status = "Please talk to a Doctor when possible";
                break;
            case "call_doctor":
                status = "Call a doctor";
                break;
            case "self_monitoring":
                status = "Stay home and monitor your symptoms.";
                break;
            case "consultation_24":
                status = "Please talk to a Doctor in 24 hours";
                break;
            case "emergency_ambulance":
                status = "Please call for an ambulance";
                break;
            case "emergency":
                status = "Please visit a nearest hospital.";
                break;
            case "isolation_ambulance":
                status = "Your symptoms are very serious, and you may be infected with COVID-19. Call the emergency number. Avoid all contact.";
                break;
            case "no_risk":
                status = "You are healthy";
                break;
            default:
                status = triageLevel;
                break;
        }
        return status;
    }

    /**
     * Maps the triage level to a card color. Self-care and no-risk use the success color;
     * consultation, call-doctor, self-monitoring and 24-hour consultation use the accent color;
     * the three emergency levels use red.
     */
    int getResultColor(InfermedicaQueryData infermedicaQueryData) {
        // White is the starting value, so any level not listed below keeps a white card.
        int color = getResourceColor(R.color.white);
        switch (infermedicaQueryData.triageLevel) {
            case "self_care":
                color = getResourceColor(R.color.successTextColors);
                break;
            case "consultation":
                color = getResourceColor(R.color.accentColor);
                break;
            case "call_doctor":
                color = getResourceColor(R.color.accentColor);
                break;
            case "self_monitoring":
                color = getResourceColor(R.color.accentColor);
                break;
            case "consultation_24":
                color = getResourceColor(R.color.accentColor);
                break;
            case "emergency_ambulance":
                color = getResourceColor(R.color.red_colors);
                break;
            case "emergency":
                color = getResourceColor(R.color.red_colors);
                break;
            case "isolation_ambulance":
                color = getResourceColor(R.color.red_colors);
                break;
            case "no_risk":
                color = getResourceColor(R.color.successTextColors);
                break;
        }
        return color;
    }

    /**
     * Must be called before the row is used. onBind passes this listener on to the bottom sheet,
     * and several click paths call it directly.
     */
    public void setOnRowPopupOptionClicked(OnRowPopupOptionClicked onRowPopupOptionClicked) {
        this.onRowPopupOptionClicked = onRowPopupOptionClicked;
    }

    /**
     * Resolves a color resource through the fragment's activity, so the fragment must be attached
     * when this runs.
     */
    protected int getResourceColor(int id) {
        return ContextCompat.getColor(fragment.getActivity(), id);
    }

    /**
     * Starts the given activity from the fragment with an explicit intent. Extras are added only
     * when a bundle is supplied.
     */
    public void startNextActivity(Bundle bundle, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(fragment.getActivity(), activityClass);
        if (bundle != null)
            intent.putExtras(bundle);
        fragment.startActivity(intent);

    }
}
