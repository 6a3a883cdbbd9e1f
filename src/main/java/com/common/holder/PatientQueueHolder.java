/*
 * Binds one patient queue row: photo, name, appointment time, wait time, an optional physician
 * name, and action buttons chosen by the queue status. onBind runs for each row shown and replaces
 * every click listener, so each captures the current PatientQueueData. Button taps and the change
 * physician and remove popup choices go to the OnRowPopupOptionClicked given through
 * setOnRowPopupOptionClicked, while vitals and file upload open their activities directly from the
 * fragment. The popup menu is built on each tap of the option view, with items hidden for virtual
 * entries.
 */
package com.common.holder;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.common.R;
import com.common.interfaces.OnRowPopupOptionClicked;

import java.util.Calendar;

import galbeza.framework.activity.AddVitalsActivity;
import galbeza.framework.activity.FileUploadActivity;
import galbeza.framework.enums.PatientQueueStatus;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.queue.PatientQueueData;
import galbeza.framework.models.queue.QueueData;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.RaltatroDateUtils;
import galbeza.framework.utility.Util;

public class PatientQueueHolder {
    private OnRowPopupOptionClicked onRowPopupOptionClicked;
    ImageView ivProfilePic;
    TextView tvName;
    TextView tvTime;
    FrameLayout ivOption;
    View convertView;
    TextView tvPhysicianName;
    TextView tvQueueWaitTime;
    Fragment fragment;
    /**
     * When false the physician line is hidden and the physician details are not read.
     */
    boolean showPhysician = false;
    Button btnCheckIn, btnComplete,btnAddToQueue;


    /**
     * Looks up all row views once from convertView so onBind can reuse them; the fragment supplies
     * the context for colors, the popup and the activities started from the row.
     */
    public PatientQueueHolder(View convertView, Fragment fragment, boolean showPhysician) {
        this.fragment = fragment;
        this.showPhysician = showPhysician;
        this.convertView = convertView;
        ivProfilePic = convertView.findViewById(R.id.iv_patient_profile_pic);
        tvName = convertView.findViewById(R.id.tv_patient_name);
        tvTime = convertView.findViewById(R.id.tv_appointment_time);
        ivOption = convertView.findViewById(R.id.iv_option);
        tvPhysicianName = convertView.findViewById(R.id.tv_doctor_name);
        tvQueueWaitTime = convertView.findViewById(R.id.tv_queue_wait_time);
        btnCheckIn = convertView.findViewById(R.id.btn_checkIn);
        btnComplete = convertView.findViewById(R.id.btn_complete);
        btnAddToQueue = convertView.findViewById(R.id.btn_add_to_queue);


    }

    /**
     * Patient details are read without a check, so they must be present; queue details may be
     * null, which clears the time and wait text, paints the row white and shows the option view.
     */
    public void onBind(final PatientQueueData patientQueueData) {
        final PatientData patientDetails = patientQueueData.getPatientDetails();
        Util.setUserImage(patientDetails.getImageUrl(), ivProfilePic, patientDetails.getGender());
        QueueData queueData = null;
        // Without queue details the calendar keeps the current time, but the else branch below
        // blanks the text anyway. With details the appointment time is shown as 24-hour hour and
        // minute, such as "14:05".
        Calendar calendar = Calendar.getInstance();
        if (patientQueueData.getQueueDetails() != null)
            calendar.setTimeInMillis(patientQueueData.getQueueDetails().getAppointmentTime());
        String time = RaltatroDateUtils.convertDateFormat(calendar.getTime(), "HH:mm");
        tvTime.setText(time);
        tvName.setText(Util.getHtmlText(patientDetails.getName()));
        queueData = patientQueueData.getQueueDetails();
        if (queueData != null) {
            tvQueueWaitTime.setText(queueData.getWaitTime());
            // The background is set only for VERITUAL_ADDED and ADDED; for any status not listed
            // here no button or background changes, so those views keep what the previous bind of
            // this row set.
            switch (PatientQueueStatus.findByCode(queueData.getPatientQueueStatus())) {
                // Virtual entries get a bold suffix and a highlight color, and only the
                // add-to-queue button is shown.
                case VERITUAL_ADDED:
                    tvName.setText(Util.getHtmlText(patientDetails.getName() + "(<B>Virtual</B>)"));
                    convertView.setBackgroundColor(getResourceColor(R.color.color_unread_notification));
                    btnAddToQueue.setVisibility(View.VISIBLE);
                    btnComplete.setVisibility(View.GONE);
                    btnCheckIn.setVisibility(View.GONE);

                    break;
                // A queued entry offers both check-in and complete.
                case ADDED:
                    convertView.setBackgroundColor(getResourceColor(R.color.white));
                    btnAddToQueue.setVisibility(View.GONE);
                    btnComplete.setVisibility(View.VISIBLE);
                    btnCheckIn.setVisibility(View.VISIBLE);
                    break;
                case CHECK_IN:
                    btnAddToQueue.setVisibility(View.GONE);
                    btnCheckIn.setVisibility(View.GONE);
                    btnComplete.setVisibility(View.VISIBLE);
                    break;

            }
        } else {
            tvQueueWaitTime.setText("");
            tvTime.setText("");
            convertView.setBackgroundColor(getResourceColor(R.color.white));

            ivOption.setVisibility(View.VISIBLE);
        }

        // The && keeps getPhysicianDetails() from being read when showPhysician is false.
        if (showPhysician && !TextUtils.isEmpty(patientQueueData.getPhysicianDetails().getProfile().getFullname())) {
            tvPhysicianName.setText("Dr. " + patientQueueData.getPhysicianDetails().getProfile().getFullname());
            tvPhysicianName.setVisibility(View.VISIBLE);
        } else {
            tvPhysicianName.setText("");
            tvPhysicianName.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so a reused row acts on the entry it now shows;
        // the callback has to be set before any of these three buttons is tapped.
        btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRowPopupOptionClicked.checkIn(patientQueueData);
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRowPopupOptionClicked.complete(patientQueueData);
            }
        });
        btnAddToQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRowPopupOptionClicked.addPatientQueueToQueue(patientQueueData);
            }
        });
        // The copy is needed because queueData is assigned twice, so it is not effectively final
        // and cannot be captured by the anonymous listener.
        final QueueData finalQueueData = queueData;
        ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The menu is inflated again on each tap, so the visibility changes below start
                // from the menu resource's defaults.
                PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), ivOption);
                popupMenu.getMenuInflater().inflate(R.menu.patient_queue_popup, popupMenu.getMenu());
                // Putting the constant first makes a null status compare as false, as does an entry
                // without queue details. Virtual entries hide change physician, vitals, update and
                // add file.
                if (finalQueueData != null && PatientQueueStatus.VERITUAL_ADDED.getCode().equals(finalQueueData.getPatientQueueStatus())) {
                    popupMenu.getMenu().findItem(R.id.change_physician).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.add_height_weight).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.update_pateint).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.add_file).setVisible(false);
                } else {
                    // Change physician is shown only for role type 3; for other roles it keeps
                    // whatever the menu resource sets.
                    if (Preferences.getData("_rolType", 0) == 3) {
                        popupMenu.getMenu().findItem(R.id.change_physician).setVisible(true);
                    }
                    popupMenu.getMenu().findItem(R.id.add_height_weight).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.update_pateint).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.add_file).setVisible(true);
                }


                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Change physician also needs queue details, since it passes the queue id
                        // with the physician id; remove goes through the callback, while vitals
                        // and file upload start their activities here.
                        int itemId = item.getItemId();
                        if (itemId == R.id.change_physician) {
                            if (onRowPopupOptionClicked != null && patientQueueData.getQueueDetails() != null)
                                onRowPopupOptionClicked.changePhysician(patientQueueData.getQueueDetails().getQueueId(), patientQueueData.getPhysicianDetails().getPhysicianId());
                        } else if (itemId == R.id.remove_patient) {
                            if (onRowPopupOptionClicked != null)
                                onRowPopupOptionClicked.removePatientQueueFromQueue(patientQueueData);
                        } else if (itemId == R.id.add_height_weight) {
                            AddVitalsActivity.startActivity(fragment, patientDetails);
                        } else if (itemId == R.id.add_file) {
                            FileUploadActivity.startActivity(fragment.getActivity(), patientDetails);
                        }

                        // Returning true marks every item as handled, including ones with no
                        // branch above.
                        return true;
                    }
                });

                popupMenu.show();

            }
        });
    }

    /**
     * The same callback serves the row buttons and the popup items of every later bind.
     */
    public void setOnRowPopupOptionClicked(OnRowPopupOptionClicked onRowPopupOptionClicked) {
        this.onRowPopupOptionClicked = onRowPopupOptionClicked;
    }

    /**
     * Resolves the color through the fragment's activity, so the fragment has to be attached while
     * the row is bound.
     */
    protected int getResourceColor(int resource) {
        return ContextCompat.getColor(fragment.getActivity(), resource);
    }
}
