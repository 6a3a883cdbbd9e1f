/*
 * Shows receptionists a list of doctors, each with a patient queue, as an expandable list. Group
 * rows hold queue-session controls and child rows are patient entries. getQueueData sends a
 * request, and onPostExecute fills two shared lists from the result: allDoctorHeaderList keeps the
 * full result, and doctorHeaderList is what the adapter draws and what filterPatient rebuilds.
 * Start, pause and stop change the session object in place and then send it through
 * changeQueueStatus; that response only triggers a redraw. The adapter exists only after
 * initViews, so notifyData and removePatient depend on that order, while filterPatient checks for
 * it.
 */
package com.raltatro.receptionists.Fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.activities.queue.UpdatePatientActivity;
import com.common.interfaces.OnRowPopupOptionClicked;
import com.google.android.material.textfield.TextInputLayout;
import com.raltatro.receptionists.R;
import com.raltatro.receptionists.enums.PatientQueueStatus;
import com.raltatro.receptionists.enums.QueueSessionStatus;
import com.raltatro.receptionists.enums.TimeInHour;
import com.raltatro.receptionists.enums.TimeInMinute;
import com.raltatro.receptionists.holder.PatientQueueHolder;
import com.raltatro.receptionists.models.others.DoctorHeader;
import com.raltatro.receptionists.models.others.queue.QueueResponse;
import com.raltatro.receptionists.utils.ApiRequestGenerator;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.models.clinics.PhysicianBasicInfo;
import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.queue.PatientQueueData;
import galbeza.framework.models.queue.QueueData;
import galbeza.framework.models.queue.QueueSessionData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Preferences;
import galbeza.framework.utility.Util;

/**
 * Implements OnGroupClickListener so that onGroupClick can consume the list's own group toggle;
 * expanding and collapsing are then done by the click listener set on each group row in
 * getGroupView.
 */
public class DoctorFragment extends AppBaseFragment implements ExpandableListView.OnGroupClickListener {


    /**
     * Holds the full result of the last successful queue load; filterPatient reads from it but
     * never adds or removes headers.
     */
    private List<DoctorHeader> allDoctorHeaderList = new ArrayList<>();
    /**
     * Holds what the adapter draws, and every group position indexes this list. After a load it
     * holds the same DoctorHeader objects as allDoctorHeaderList; after filterPatient it holds
     * copies with their own filtered queue lists.
     */
    private List<DoctorHeader> doctorHeaderList = new ArrayList<>();
    private ExpandableListView expandableListView;
    private ExpandableAdapter expandableAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Passed unchanged to the queue request and forwarded to UpdatePatientActivity as
     * "time_frequency".
     */
    private int timeFreqency;
    /**
     * Invoked on pull-to-refresh; the fragment leaves the reload to the host rather than calling
     * getQueueData itself there.
     */
    private RefreshPatientQueue refreshPatientQueue;
    private OnRowPopupOptionClicked onRowPopupOptionClicked;
    /**
     * Sent with the queue request and handed to every PatientQueueHolder created in getChildView.
     */
    private boolean isMR;

    public interface RefreshPatientQueue {
        public void refreshQueue();
    }

    /**
     * Assigns the callbacks and settings directly as fields on the new instance instead of placing
     * them in an arguments Bundle.
     */
    public static DoctorFragment getRunningInstance(RefreshPatientQueue refreshPatientQueue,
                                                    int timeFreqency, OnRowPopupOptionClicked onRowPopupOptionClicked, boolean isMR) {
        DoctorFragment f = new DoctorFragment();
        f.refreshPatientQueue = refreshPatientQueue;
        f.timeFreqency = timeFreqency;
        f.isMR = isMR;
        f.onRowPopupOptionClicked = onRowPopupOptionClicked;
        return f;
    }

    public void setOnRowPopupOptionClicked(OnRowPopupOptionClicked onRowPopupOptionClicked) {
        this.onRowPopupOptionClicked = onRowPopupOptionClicked;
    }

    @Override
    public int getViewID() {
        return R.layout.fragment_doctor;
    }


    @Override
    public void initViews() {
        // The swipe layout id comes from the shared common module's R class, not from this app's
        // R.
        swipeRefreshLayout = findView(com.common.R.id.swipe_refresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPatientQueue.refreshQueue();
            }
        });
        // The request goes out before setAdapter runs, and onPostExecute calls
        // expandableAdapter.notifyDataSetChanged when it applies the result, so the adapter must
        // be created by then.
        getQueueData();
        setAdapter();
    }

    @Override
    public void refreshData() {
        // A completed reload replaces both lists with the server data, so any active name filter
        // is no longer reflected in the display.
        getQueueData();
    }

    @Override
    public void showProgressBar() {
        // Progress is shown with the swipe layout's own spinner, so the same indicator serves
        // pull-to-refresh and code-started loads.
        swipeRefreshLayout.setRefreshing(true);

    }

    @Override
    public void hideProgressBar() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void setAdapter() {
        expandableListView = findView(R.id.exp_lv);
        expandableAdapter = new ExpandableAdapter();
        expandableListView.setAdapter(expandableAdapter);
        // The default group indicator is removed because each group row sets its own arrow
        // rotation in getGroupView.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(this);
    }

    /**
     * Collects physician ids from the displayed headers only, so after filterPatient it holds just
     * the doctors that remain visible. Headers with null physician data are skipped; for example,
     * three headers where the second lacks physician data give a two-element list.
     */
    public ArrayList<String> physicianId() {
        ArrayList<String> strings = new ArrayList<>();
        for (DoctorHeader doctorHeader : doctorHeaderList) {
            if (doctorHeader.getPhysicianData() != null)
                strings.add(doctorHeader.getPhysicianData().getPhysicianId());
        }
        return strings;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Group rows handle expand/collapse themselves
        return true;
    }

    /**
     * Opens UpdatePatientActivity for an existing queue entry and expects non-null queue and
     * physician details on it. It passes the patient details, the appointment id, the physician id
     * and timeFreqency.
     */
    public void addToQueue(PatientQueueData patientQueueData) {
        Bundle args = new Bundle();
        args.putSerializable("patientData", patientQueueData.getPatientDetails());
        args.putString("appointment_id", patientQueueData.getQueueDetails().getAppointmentId());
        String physicianId = patientQueueData.getPhysicianDetails().getPhysicianId();
        // This new object carries only the physician id; no other physician field is passed from
        // here.
        PhysicianBasicInfo physicianBasicInfo = new PhysicianBasicInfo();
        physicianBasicInfo.setPhysicianId(physicianId);
        args.putSerializable("key_physician_data", physicianBasicInfo);
        args.putInt("time_frequency", timeFreqency);
        startNextActivity(args, UpdatePatientActivity.class);
    }

    /**
     * Only redraws the rows; it neither reloads nor refilters the data.
     */
    public void notifyData() {
        expandableAdapter.notifyDataSetChanged();
    }


    /**
     * Sets every CHECKED_IN entry of the matching session to COMPLETED, in memory only. No request
     * is sent and nothing is redrawn here, so a redraw must be requested separately, for example
     * through notifyData.
     */
    public void completeCheckedPatient(QueueData queueData) {
        for (DoctorHeader doctorHeader : doctorHeaderList) {
            // Sessions are compared by reference, so queueData must carry the very
            // QueueSessionData instance held by a displayed header. Filtered copies share that
            // instance, so matching still works while a filter is active.
            if (doctorHeader.getQueueSessionData() == queueData.getQueueSessionData()) {
                for (PatientQueueData patientQueueData : doctorHeader.getQueueList()) {
                    if (patientQueueData.getQueueDetails() != null && PatientQueueStatus.CHECKED_IN.getCode().equals(patientQueueData.getQueueDetails().getPatientQueueStatus())) {
                        patientQueueData.getQueueDetails().setPatientQueueStatus(PatientQueueStatus.COMPLETED.getCode());
                    }
                }
            }
        }
    }

    /**
     * Removes the entry from the first displayed header whose list contains it, then redraws. Only
     * the displayed list changes; while a filter is active that list is a copy, not the one held
     * in allDoctorHeaderList.
     */
    public void removePatient(PatientQueueData patientQueueData) {
        for (DoctorHeader doctorHeader : doctorHeaderList) {
            if (doctorHeader.getQueueList() != null && doctorHeader.getQueueList().contains(patientQueueData)) {
                doctorHeader.getQueueList().remove(patientQueueData);
                // The loop stops at the first match, so an entry listed under two doctors is
                // removed from only one of them.
                break;
            }
        }
        expandableAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds doctorHeaderList from allDoctorHeaderList using a case-insensitive substring match
     * on patient names. Each kept header is a new DoctorHeader that shares physician and session
     * data but owns a new queue list.
     */
    public void filterPatient(String queryString) {
        doctorHeaderList.clear();
        for (DoctorHeader doctorHeader : allDoctorHeaderList) {
            List<PatientQueueData> list = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(doctorHeader.getQueueList())) {
                for (PatientQueueData patientQueueData : doctorHeader.getQueueList()) {
                    // Entries with null patient details or a null name never match, even when the
                    // query is empty.
                    if (patientQueueData.getPatientDetails() != null &&
                            patientQueueData.getPatientDetails().getName() != null && patientQueueData.getPatientDetails().getName().toLowerCase().contains(queryString.toLowerCase())) {
                        list.add(patientQueueData);
                    }
                }
            }
            // A header with no matches is dropped unless the query is empty. Example: query "an",
            // doctor A with "Anita" and "Ravi", and doctor B with only "Bob" leave one header for
            // A listing just Anita. With "" every header stays, since contains("") is true for
            // every non-null name.
            if (CollectionUtils.isNotEmpty(list) || queryString.isEmpty()) {
                DoctorHeader headerCopy = new DoctorHeader();
                headerCopy.setPhysicianData(doctorHeader.getPhysicianData());
                headerCopy.setQueueSessionData(doctorHeader.getQueueSessionData());
                headerCopy.setQueueList(list);
                doctorHeaderList.add(headerCopy);
            }
        }
        // Checked because filterPatient can run before initViews creates the adapter; in that case
        // only the list is rebuilt.
        if (expandableAdapter != null) {
            expandableAdapter.notifyDataSetChanged();
            // Every group is expanded so that the matching patients show without a tap.
            expandableAdapter.expandAll();
        }
    }

    /**
     * Indexes the displayed list; a position outside it throws IndexOutOfBoundsException.
     */
    public DoctorHeader getDoctorHeader(int position) {
        return doctorHeaderList.get(position);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility hint that arrives before the fragment is resumed does not trigger a load;
        // afterwards, each time the page becomes visible the queues are reloaded.
        if (isResumed()) {
            if (isVisibleToUser) {
                getQueueData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen triggers no reload.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            getQueueData();
        }
    }

    void getQueueData() {
        // Request code 4160 routes the response to the queue-list branch of onPostExecute.
        executeTask(4160, ApiRequestGenerator.getQueueByClinicId(timeFreqency, isMR));
    }

    /**
     * The caller has already changed the session object, which is the same instance a header
     * holds. Its local status therefore changes before the server answers, and it stays changed if
     * the response reports an error.
     */
    void changeQueueStatus(QueueSessionData queueSessionData) {
        executeTask(4147, ApiRequestGenerator.queueStatus(queueSessionData));
    }

    @Override
    public void onPostExecute(Object result, int reqCode, Object... params) {
        super.onPostExecute(result, reqCode, params);
        // A null result for either request code shows the server-error toast and leaves the lists
        // unchanged.
        if (result == null) {
            showToast(R.string.server_error);
            return;
        }
        switch (reqCode) {
            case 4160:
                QueueResponse queueResponse = (QueueResponse) result;
                if (queueResponse != null) {
                    if (queueResponse.getError()) {
                        if (queueResponse.getMessage() != null)
                            showToast(queueResponse.getMessage());
                    } else {
                        // A null data payload keeps the previous lists. Otherwise both lists are
                        // cleared and refilled from the same data, so they hold the same header
                        // objects again and any earlier filter is dropped.
                        if (queueResponse.getData() != null) {
                            doctorHeaderList.clear();
                            allDoctorHeaderList.clear();
                            doctorHeaderList.addAll(queueResponse.getData());
                            allDoctorHeaderList.addAll(queueResponse.getData());
                            expandableAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            case 4147:
                BaseApiResponse response = (BaseApiResponse) result;
                if (response != null) {
                    if (response.getError()) {
                        showToast(response.getMessage());
                    } else {
                        // On success only a redraw is needed, because the session object was
                        // updated in place before the request was sent.
                        expandableAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Reads doctorHeaderList directly on every call. Groups are doctor headers, and children are
     * entries from each header's queue list.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {


        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count comes from getItemCount, while getChild and getChildView index
            // getQueueList, so the two must agree for every header.
            return doctorHeaderList.get(groupPosition).getItemCount();
        }

        @Override
        public int getGroupCount() {
            return doctorHeaderList.size();
        }

        @Override
        public DoctorHeader getGroup(int groupPosition) {
            return doctorHeaderList.get(groupPosition);
        }

        /**
         * Positions serve as ids, and hasStableIds is false, because filtering and reloading
         * reorder the groups.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public PatientData getChild(int groupPosition, int childPosition) {
            return doctorHeaderList.get(groupPosition).getQueueList().get(childPosition).getPatientDetails();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Builds one doctor row with image, name, slot count, specialization, arrow, session
         * controls and the completed-patients toggle. Visibility and text are set on every call
         * because convertView may be a recycled row still showing another doctor.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_doctor, null, false);
            }

            TextView tvDrName = convertView.findViewById(R.id.tv_dr_name);
            TextView tvDrSpcl = convertView.findViewById(R.id.tv_dr_spcl);
            ImageView ivDrProfile = convertView.findViewById(R.id.iv_dr_profile);
            ImageView ivArrow = convertView.findViewById(R.id.iv_arrow);
            LinearLayout layQueue = convertView.findViewById(R.id.lay_queue);
            TextView tvQueueStatus = convertView.findViewById(R.id.tv_que_status);
            TextView tvQueueCount = convertView.findViewById(R.id.tv_queue_count);
            ImageView ivDot = convertView.findViewById(R.id.iv_dot);
            ImageView ivShowComplete = convertView.findViewById(R.id.iv_show_complete);
            LinearLayout layMRQueue = convertView.findViewById(R.id.lay_mr_queue_warning);

            // Requires physician data, its profile and its education to be non-null for every
            // displayed header.
            Util.setUserImage(getGroup(groupPosition).getPhysicianData().profile.getImageUrl(), ivDrProfile, getGroup(groupPosition).getPhysicianData().getProfile().getGender());
            if (getGroup(groupPosition).getPhysicianData().getProfile().getSalutationName() != null)
                tvDrName.setText(getGroup(groupPosition).getPhysicianData().getProfile().getSalutationName() + "" + getGroup(groupPosition).getQueueCount());
            tvQueueCount.setText(getGroup(groupPosition).getSlotCount());

            tvDrSpcl.setText(getGroup(groupPosition).getPhysicianData().getEducation().getSpecializationListToString());
            // An empty specialization hides the line instead of leaving a blank gap.
            if (getGroup(groupPosition).getPhysicianData().getEducation().getSpecializationListToString().isEmpty()) {
                tvDrSpcl.setVisibility(View.GONE);
            } else {
                tvDrSpcl.setVisibility(View.VISIBLE);
            }
            // A rotation of 180 flips the arrow for an expanded group; 360 is the same as no
            // rotation.
            if (expandableListView.isGroupExpanded(groupPosition)) {
                ivArrow.setRotation(180);
            } else {
                ivArrow.setRotation(360);
            }
            if (isExpanded) {
                layQueue.setVisibility(View.VISIBLE);
            } else layQueue.setVisibility(View.GONE);

            LinearLayout startQueue = convertView.findViewById(R.id.start_queue);
            LinearLayout stopQueue = convertView.findViewById(R.id.stop_queue);
            LinearLayout pauseQueue = convertView.findViewById(R.id.pause_queue);
            TextView tvShowComplete = convertView.findViewById(R.id.tv_show_complete_appointment);
            // This flag is a single app-wide preference, not one per doctor, so the label on every
            // group reflects the same stored value.
            Boolean showComplete = Preferences.getData("show_complete", false);
            final int completeQueueCount = getGroup(groupPosition).getCompletedQueueList().size();

            // The toggle bar shows only when this doctor has at least one completed patient.
            if (completeQueueCount > 0) {
                layMRQueue.setVisibility(View.VISIBLE);
            } else {
                layMRQueue.setVisibility(View.GONE);
            }
            // Example: with 3 completed patients and the flag true, the label reads "Show 3
            // Completed "; with the flag false it reads "Hide 3 Completed".
            if (showComplete) {
                tvShowComplete.setText("Show " + completeQueueCount + " Completed ");
                ivShowComplete.setRotation(360);
            } else {
                tvShowComplete.setText("Hide " + completeQueueCount + " Completed");
                ivShowComplete.setRotation(180);
            }
            // Flips the stored flag using the value captured when the row was bound, calls
            // refreshList on this group only, and then redraws every row.
            layMRQueue.setOnClickListener(view -> {
                Preferences.saveData("show_complete", !showComplete);
                getGroup(groupPosition).refreshList();
                expandableAdapter.notifyDataSetChanged();
            });
            // Read from the field directly and may be null; in that case all three controls stay
            // hidden and the row reads "No queue exists".
            final QueueSessionData queueSessionData = getGroup(groupPosition).queueSessionData;
            // Controls, dot colour and text are reset to defaults first because rows are recycled;
            // the switch then turns on only what the current status needs.
            startQueue.setVisibility(View.GONE);
            pauseQueue.setVisibility(View.GONE);
            stopQueue.setVisibility(View.GONE);
            ivDot.setColorFilter(getResourceColor(R.color.color_red_bg));
            tvQueueStatus.setText("No queue exists");
            if (queueSessionData != null) {
                // NOT_STARTED shows start, START shows pause and stop, and PAUSE shows start and
                // stop. COMPLETE and END show no controls.
                switch (QueueSessionStatus.findByCode(queueSessionData.getQueueSessionStatus())) {
                    case NOT_STARTED:
                        startQueue.setVisibility(View.VISIBLE);
                        tvQueueStatus.setText("Queue not started");
                        break;
                    case START:
                        pauseQueue.setVisibility(View.VISIBLE);
                        stopQueue.setVisibility(View.VISIBLE);
                        tvQueueStatus.setText("Queue started");
                        ivDot.setColorFilter(getResourceColor(R.color.color_time_green));
                        break;
                    case COMPLETE:
                        tvQueueStatus.setText("Queue completed");
                        ivDot.setColorFilter(getResourceColor(R.color.color_time_green));
                        break;
                    case PAUSE:
                        startQueue.setVisibility(View.VISIBLE);
                        stopQueue.setVisibility(View.VISIBLE);
                        tvQueueStatus.setText("Queue paused");
                        ivDot.setColorFilter(getResourceColor(R.color.color_darkyellow_bg));
                        break;
                    case END:
                        tvQueueStatus.setText("Queue Ended");
                        break;
                }
            }
            // Start asks for no confirmation: it writes START onto the shared session object and
            // sends it at once. The button is visible only for NOT_STARTED and PAUSE.
            startQueue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        queueSessionData.setQueueSessionStatus(QueueSessionStatus.START.getCode());
                        changeQueueStatus(queueSessionData);
                }
            });
            pauseQueue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pause changes nothing here; pauseQueueAlert collects a reason and a duration
                    // first.
                    pauseQueueAlert(queueSessionData);

                }
            });
            stopQueue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Stop opens showAlert, which requires a reason before it writes END.
                        showAlert(queueSessionData);
                }
            });

            // Collapses when the row was bound as expanded and otherwise expands with animation,
            // taking over the group click that onGroupClick consumes.
            convertView.setOnClickListener(view -> {
                if (isExpanded) {
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                } else {
                    ((ExpandableListView) parent).expandGroup(groupPosition, true);
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_item_patient, null, false);
            }
            PatientQueueData patientQueueData = doctorHeaderList.get(groupPosition).getQueueList().get(childPosition);
            if (patientQueueData != null) {
                // The group's session is copied onto the entry's queue details before binding, so
                // the entry carries its doctor's current session.
                if (patientQueueData.getQueueDetails() != null)
                    patientQueueData.getQueueDetails().setQueueSessionData(getGroup(groupPosition).queueSessionData);
                // A new holder is created on every bind and given the fragment, isMR and the group
                // position; the popup callback is passed to it separately.
                PatientQueueHolder holder = new PatientQueueHolder(convertView, DoctorFragment.this, true, isMR, groupPosition);
                holder.setOnRowPopupOptionClicked(DoctorFragment.this.onRowPopupOptionClicked);
                holder.onBind(patientQueueData);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Pause dialog: a radio choice sets a preset reason or reveals a free-text field, and the
         * spinners pick hours and minutes. OK checks the input before sending PAUSE.
         */
        void pauseQueueAlert(QueueSessionData queueSessionData) {
            View promptsView;
            LayoutInflater li = LayoutInflater.from(getContext());
            promptsView = li.inflate(R.layout.pause_queue_alert, null);
            Spinner hrSpinner = promptsView.findViewById(R.id.spinner_hr_time);
            Spinner minSpinner = promptsView.findViewById(R.id.spinner_min_time);
            RadioGroup radioGroup = promptsView.findViewById(R.id.rg_grp);
            TextInputLayout title = promptsView.findViewById(R.id.til_lay_editText);
            RadioButton rbEmergency = promptsView.findViewById(R.id.rg_medical_emergency);
            RadioButton rbPW = promptsView.findViewById(R.id.rg_personal_work);
            RadioButton rbOther = promptsView.findViewById(R.id.rg_other);
            // The two preset choices write their reason into queueSessionData as soon as they are
            // checked. "Other" only reveals the text field, so its reason is read from et_reason
            // when OK is pressed.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rg_medical_emergency:
                            queueSessionData.setReason("Attending medical emergency");
                            title.setVisibility(View.GONE);
                            break;
                        case R.id.rg_personal_work:
                            queueSessionData.setReason("Personal work");
                            title.setVisibility(View.GONE);
                            break;
                        case R.id.rg_other:
                            title.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            });
            // The items are kept in local lists so the OK handler can map spinner positions back
            // to items.
            List<TimeInHour> timeInHourList = new ArrayList<>();
            timeInHourList.addAll(TimeInHour.getAll());
            ArrayAdapter<TimeInHour> timeInHourArrayAdapter = new ArrayAdapter<TimeInHour>(getActivity(), R.layout.clinic_charges_spinner_text, timeInHourList);
            timeInHourArrayAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
            hrSpinner.setAdapter(timeInHourArrayAdapter);

            List<TimeInMinute> timeInMinuteList = new ArrayList<>();
            timeInMinuteList.addAll(TimeInMinute.getAll());
            ArrayAdapter<TimeInMinute> timeInminuteArrayAdapter = new ArrayAdapter<TimeInMinute>(getActivity(), R.layout.clinic_charges_spinner_text, timeInMinuteList);
            timeInminuteArrayAdapter.setDropDownViewResource(R.layout.row_spinner_dropdown);
            minSpinner.setAdapter(timeInminuteArrayAdapter);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(promptsView);
            builder.setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

            final AlertDialog alertDialog = builder.create();

            alertDialog.setTitle("Confirm");
            alertDialog.setMessage("Do you really want to Pause the queue?");
            alertDialog.show();
            // The buttons exist only once the dialog is shown, so their handlers are attached
            // after show().
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            // Replaces the default positive handler so the dialog stays open on invalid input
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean shouldCloseDialog = false;
                    final EditText etReason = promptsView.findViewById(R.id.et_reason);
                    // "Other" with blank text shows a toast and keeps the dialog open. Any other
                    // state passes, even with blank text, and the reason set by the radio listener
                    // is kept.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.rg_other && etReason.getText().toString().trim().isEmpty()) {
                        shouldCloseDialog = false;
                        showToast("Please enter reason");
                    } else {
                        shouldCloseDialog = true;
                        // Non-blank text replaces any preset reason, even when a preset button is
                        // checked, since the hidden field can still hold text.
                        if (!etReason.getText().toString().trim().isEmpty()) {
                            queueSessionData.setReason(etReason.getText().toString().trim());
                        }
                        // Combines the code of the selected hour item with the code of the
                        // selected minute item.
                        queueSessionData.setQueuePauseTime(timeInHourList.get(hrSpinner.getSelectedItemPosition()).getCode()
                                + timeInMinuteList.get(minSpinner.getSelectedItemPosition()).getCode());
                        // Position 0 on both spinners counts as no time chosen: a toast shows, the
                        // dialog stays open and no request is sent.
                        if (hrSpinner.getSelectedItemPosition() == 0 && minSpinner.getSelectedItemPosition() == 0) {
                            showToast("Please Select time ");
                            return;
                        } else {
                            // The session is marked paused only when the request goes out.
                            queueSessionData.setQueueSessionStatus(QueueSessionStatus.PAUSE.getCode());
                            changeQueueStatus(queueSessionData);

                        }
                        if (shouldCloseDialog) {
                            alertDialog.dismiss();
                        }
                    }
                }
            });
        }

        /**
         * Stop dialog built from queue_pause_alert. A non-blank et_reason is required; OK then
         * writes END and the trimmed reason onto the session and sends it.
         */
        void showAlert(QueueSessionData queueSessionData) {
            View promptsView;
            LayoutInflater li = LayoutInflater.from(getContext());
            promptsView = li.inflate(R.layout.queue_pause_alert, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(promptsView);
            builder.setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            final AlertDialog alertDialog = builder.create();
            alertDialog.setTitle("Confirm");
            alertDialog.setMessage("Do you really want to stop the queue?");
            alertDialog.show();
            // A custom handler lets a blank reason show a toast without closing the dialog.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean shouldCloseDialog;
                    final EditText etReason = promptsView.findViewById(R.id.et_reason);
                    if (etReason.getText().toString().trim().isEmpty()) {
                        shouldCloseDialog = false;
                        showToast("Please enter reason");
                    } else {
                        shouldCloseDialog = true;
                        queueSessionData.setQueueSessionStatus(QueueSessionStatus.END.getCode());
                        queueSessionData.setReason(etReason.getText().toString().trim());
                        changeQueueStatus(queueSessionData);
                    }
                    if (shouldCloseDialog) {
                        alertDialog.dismiss();
                    }
                }
            });

        }

        /**
         * Expands each group by index over the displayed list, counting the groups once before the
         * loop; filterPatient calls it after rebuilding that list.
         */
        public void expandAll() {
            int count = doctorHeaderList.size();
            for (int i = 0; i < count; i++) {
                DoctorFragment.this.expandableListView.expandGroup(i);
            }
        }

    }
}
