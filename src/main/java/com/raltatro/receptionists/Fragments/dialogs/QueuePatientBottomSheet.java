/*
 * A bottom sheet shows one queue entry: patient details, queue position, present time, reference
 * physician and payment, plus call, check-in and complete actions. initViews fills the views from
 * the PatientQueueData given to getInstance. When an appointment id exists, it also starts an
 * account request with code 4785. onPostExecute sends that result to showAccountDataToView, which
 * fills the amount section. Check-in and complete are not carried out here: they go to the
 * OnRowPopupOptionClicked callback, and the sheet then dismisses.
 */
package com.raltatro.receptionists.Fragments.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.common.interfaces.OnRowPopupOptionClicked;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.enums.PatientQueueStatus;
import com.raltatro.receptionists.enums.QueueSessionStatus;
import com.raltatro.receptionists.utils.ApiRequestGenerator;

import galbeza.framework.fragments.BaseBottomSheetFragment;
import galbeza.framework.models.account.AccountData;
import galbeza.framework.models.account.AccountDataResponse;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.queue.PatientQueueData;
import galbeza.framework.utility.Util;

public class QueuePatientBottomSheet extends BaseBottomSheetFragment {

    /**
     * Both fields are set only by getInstance. This is the entry whose details are shown and whose
     * actions are reported through onRowPopupOptionClicked.
     */
    PatientQueueData patientQueueData;
    OnRowPopupOptionClicked onRowPopupOptionClicked;

    public static QueuePatientBottomSheet getInstance(PatientQueueData patientQueueData, OnRowPopupOptionClicked onRowPopupOptionClicked) {
        QueuePatientBottomSheet bottomSheet = new QueuePatientBottomSheet();
        bottomSheet.patientQueueData = patientQueueData;
        bottomSheet.onRowPopupOptionClicked = onRowPopupOptionClicked;
        return bottomSheet;
    }

    @Override
    public void initViews() {

        // The account request is started first. Its result arrives later through onPostExecute
        // under code 4785, not as a return value here.
        if (patientQueueData != null && patientQueueData.getAppointmentDetails() != null && patientQueueData.getAppointmentDetails().appointmentId != null) {
            getAccountData(patientQueueData.getAppointmentDetails().appointmentId);
        }

        if (patientQueueData != null && patientQueueData.getPatientDetails() != null) {
            PatientData patientData = patientQueueData.getPatientDetails();
            if (patientData != null) {
                setText(patientData.getFullName(), R.id.tv_mr_name);
                setText("UHID: " + patientData.upId, R.id.tv_upid);
                Util.setUserImage(patientData.getImageUrl(), findView(R.id.iv_dr_profile), patientData.gender);
                setText(patientData.getFullName(), R.id.tv_name);
                setText(patientData.age, R.id.tv_dob);
                setText(patientData.gender, R.id.tv_gender);
                // The email row is shown only for a non-null, non-empty address. Otherwise
                // lay_email keeps the visibility the layout gives it.
                if (patientData.emailId != null && !patientData.emailId.isEmpty()) {
                    showVisibility(R.id.lay_email);
                    setText(patientData.emailId, R.id.tv_email_id);
                }
                setText(patientData.getPhoneNumber(), R.id.tv_phone_number);
                if (patientData.getAddress() != null) {
                    showVisibility(R.id.lay_locality);
                    setText(patientData.getAddress().getFullAddress(), R.id.tv_locality);
                }
            }
        }

        if (patientQueueData != null && patientQueueData.getQueueDetails() != null) {
            // The position row is hidden only for a COMPLETED entry. Every other status keeps the
            // layout's default.
            if (PatientQueueStatus.COMPLETED.getCode().equals(patientQueueData.getQueueDetails().patientQueueStatus)) {
                hideVisibility(R.id.lay_position);
            }
        }

        // The present time row is shown only when the appointment gives a non-empty string. If any
        // piece is missing, the row is hidden explicitly.
        if (patientQueueData != null && patientQueueData != null && patientQueueData.getAppointmentDetails() != null && !patientQueueData.getAppointmentDetails().getPresentTimeString().isEmpty()) {
            showVisibility(R.id.lay_present_time);
            setText(patientQueueData.getAppointmentDetails().getPresentTimeString(), R.id.tv_present_time);
        } else {
            hideVisibility(R.id.lay_present_time);
        }

        if (patientQueueData != null && patientQueueData.getQueueDetails() != null && patientQueueData.getQueueDetails().getWaitCount() != null) {
            // A wait count of 0 shows "Consulting..." and any other count shows a position; for
            // example, 3 gives "Queue position #3". A null count leaves tv_que_position as laid
            // out.
            if (patientQueueData.getQueueDetails().getWaitCount() == 0) {
                setText("Consulting...", R.id.tv_que_position);
            } else {
                setText("Queue position #" + patientQueueData.getQueueDetails().getWaitCount(), R.id.tv_que_position);
            }
        }

        // Check-in stays available only while the entry is ADDED; complete is shown only once it
        // is CHECKED_IN. An entry without queue details offers neither.
        if (patientQueueData != null && (patientQueueData.getQueueDetails() == null || !PatientQueueStatus.ADDED.getCode().equals(patientQueueData.getQueueDetails().patientQueueStatus))) {
            hideVisibility(R.id.btn_check_in);
        }

        // This is the only place btn_complete is touched. For any status other than CHECKED_IN,
        // its visibility is whatever the layout sets.
        if (patientQueueData != null && patientQueueData.getQueueDetails() != null && PatientQueueStatus.CHECKED_IN.getCode().equals(patientQueueData.getQueueDetails().patientQueueStatus)) {
            showVisibility(R.id.btn_complete);
        }

        findView(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission. The user still places the call.
                if (patientQueueData.getPatientDetails() != null) {
                    String phone = patientQueueData.getPatientDetails().getPhoneNumber();
                    String numberDial = "tel:" + phone.trim();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(numberDial));
                    startActivity(intent);
                }
            }
        });
        findView(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the entry before the sheet closes.
                onRowPopupOptionClicked.complete(patientQueueData);
                dismiss();
            }
        });
        findView(R.id.btn_check_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check-in is refused while the queue session is NOT_STARTED or PAUSE. A toast
                // asks the user to start the queue, and the sheet stays open.
                if ((patientQueueData != null && QueueSessionStatus.NOT_STARTED.getCode().equals(patientQueueData.getQueueDetails().getQueueSessionData().getQueueSessionStatus()))
                        || QueueSessionStatus.PAUSE.getCode().equals(patientQueueData.getQueueDetails().getQueueSessionData().getQueueSessionStatus())) {
                    showToast("Please start the queue first..!");
                } else if (patientQueueData.getQueueDetails().getWaitCount() != null && patientQueueData.getQueueDetails().getWaitCount() > 2) {
                    Util.createAlertDialog(getContext(), "Do you really want check in patient?", "Confirm", true, "Yes", "No", new Util.DialogListener() {
                        @Override
                        public void onOKPressed(DialogInterface dialogInterface, int i) {
                            // The entry is marked as processing before it goes to checkIn. Then
                            // the alert and the sheet are both closed.
                            patientQueueData.setProcessing(true);
                            onRowPopupOptionClicked.checkIn(patientQueueData);
                            dialogInterface.dismiss();
                            dismiss();
                        }

                        @Override
                        public void onCancelPressed(DialogInterface dialogInterface, int i) {
                            // Cancel closes only the alert, so the sheet stays open.
                            dialogInterface.dismiss();
                        }
                    }).show();
                } else {
                    // Marked and closed as on the confirmed path, so the check-in is sent once.
                    patientQueueData.setProcessing(true);
                    onRowPopupOptionClicked.checkIn(patientQueueData);
                    dismiss();
                }
            }
        });
        // The reference physician row is filled only when physician data exists; otherwise the
        // whole row is hidden.
        if (patientQueueData != null && patientQueueData.queueDetails != null && patientQueueData.queueDetails.getReferencePhysicianData() != null) {
            setText(patientQueueData.queueDetails.getReferencePhysicianData().getPhysicianName(), R.id.tv_reference_physician);
        } else {
            hideVisibility(R.id.lay_reference_phy);
        }
    }

    private void getAccountData(String appointmentId) {
        // onPostExecute matches request code 4785 to recognise this response.
        executeTask(4785, ApiRequestGenerator.getAccountData(appointmentId));
    }

    @Override
    public void onPostExecute(Object result, int requestCode, Object... params) {
        // The base class handles the result first. A null result from any request shows the server
        // error toast and stops there.
        super.onPostExecute(result, requestCode, params);
        if (result == null) {
            showToast(getString(R.string.server_error));
            return;
        }
        if (4785 == requestCode) {
            // The cast depends on the 4785 request returning an AccountDataResponse. A response
            // with no data leaves lay_amount as laid out.
            AccountDataResponse accountDataResponse = (AccountDataResponse) result;
            if (accountDataResponse.getData() != null) {
                showAccountDataToView(accountDataResponse.getData());
            }
        }
    }

    private void showAccountDataToView(AccountData accountData) {
        if (accountData != null) {
            // For example, an amount of 500 with the note "cash" gives the amount, then " ₹", a
            // newline and "(cash)". With no amount, only the note in brackets remains; with
            // neither, the section shows empty text.
            StringBuilder amount = new StringBuilder();
            if (accountData.getAmount() != null) {
                amount.append(accountData.getAmount());
                amount.append(" \u20B9");
                amount.append("\n");
            }
            if (accountData.getNote() != null && !accountData.getNote().isEmpty()) {
                amount.append("(");
                amount.append(accountData.getNote());
                amount.append(")");
            }
            showVisibility(R.id.lay_amount);
            setText(amount.toString(), R.id.tv_amount);

        } else {
            hideVisibility(R.id.lay_amount);
        }
    }

    @Override
    public int getViewID() {
        return R.layout.queue_patient_bottomsheet_view;
    }
}
