/*
 * Shows a list of patient queue entries kept in a list owned by the fragment. The caller fills
 * that list with setPatientQueueDataList and must then call refreshData to redraw it.
 * getRunningInstance hands out one shared instance and also replaces a static callback, which
 * pull-to-refresh invokes. Each row is bound through a holder cached in the recycled view's tag.
 * Tapping a row whose queue status matches VERITUAL_ADDED opens UpdatePatientActivity with the
 * patient, appointment id and physician id.
 */
package com.raltatro.receptionists.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.common.R;
import com.common.activities.queue.UpdatePatientActivity;
import com.common.holder.PatientQueueHolder;
import com.common.interfaces.OnRowPopupOptionClicked;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.ListAdapters.CustomListAdapter;
import galbeza.framework.ListAdapters.CustomListAdapterInterface;
import galbeza.framework.enums.PatientQueueStatus;
import galbeza.framework.models.clinics.PhysicianBasicInfo;
import galbeza.framework.models.queue.PatientQueueData;
import galbeza.framework.models.receptionist.ReceptionistData;
import galbeza.framework.utility.CollectionUtils;

public class AllPatientsFragments extends AppBaseFragment implements CustomListAdapterInterface, AdapterView.OnItemClickListener {

    private ListView patientList;
    private CustomListAdapter patientAdapter;
    /**
     * The adapter is built over this same list object, so updates must change it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<PatientQueueData> patientQueueDataList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so every caller of getRunningInstance shares this one fragment.
     */
    private static AllPatientsFragments runningInstance;
    private static RefreshPatientQueue refreshPatientQueue;
    private ReceptionistData receptionistData;

    private OnRowPopupOptionClicked onRowPopupOptionClicked;

    @Override
    public int getViewID() {
        return com.raltatro.receptionists.R.layout.fragment_all_patients;
    }

    /**
     * Creates the instance on the first call only, but replaces the static callback on every call,
     * so the last caller gets refresh requests.
     */
    public static AllPatientsFragments getRunningInstance(RefreshPatientQueue refreshPatientQueue) {
        if (runningInstance == null)
            runningInstance = new AllPatientsFragments();
        AllPatientsFragments.refreshPatientQueue = refreshPatientQueue;
        return runningInstance;
    }

    public void setOnRowPopupOptionClicked(OnRowPopupOptionClicked onRowPopupOptionClicked) {
        this.onRowPopupOptionClicked = onRowPopupOptionClicked;
    }

    /**
     * Clears, then copies; null or empty input leaves the list empty. The adapter is not notified
     * here, so refreshData has to follow.
     */
    public void setPatientQueueDataList(List<PatientQueueData> tempPatientQueueDataList) {
        patientQueueDataList.clear();
        if (CollectionUtils.isNotEmpty(tempPatientQueueDataList)) {
            patientQueueDataList.addAll(tempPatientQueueDataList);
        }
    }

    @Override
    public void initViews() {
        swipeRefreshLayout = findView(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until the host pushes new data and calls refreshData, which
                // turns it off.
                refreshPatientQueue.refreshQueue();
            }
        });
        receptionistData = ReceptionistData.getInstance();
        patientList = findView(com.raltatro.receptionists.R.id.lv_patient_queue);
        patientAdapter = new CustomListAdapter(getActivity(), com.raltatro.receptionists.R.layout.row_item_patient, patientQueueDataList, this);
        patientList.setAdapter(patientAdapter);
        patientList.setOnItemClickListener(this);

    }

    @Override
    public void refreshData() {
        // Before initViews has created the views there is no spinner or adapter to update.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        if (patientAdapter != null) {
            patientAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent, int layoutRes, LayoutInflater inflater) {
        PatientQueueHolder holder = null;
        // A new row is inflated only when there is no view to recycle; a recycled view reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, null);
            holder = new PatientQueueHolder(convertView, this, true);
            // The listener is read only when a holder is created, so a listener set later does not
            // reach rows that already exist.
            holder.setOnRowPopupOptionClicked(onRowPopupOptionClicked);
            convertView.setTag(holder);
        } else {
            holder = (PatientQueueHolder) convertView.getTag();
        }
        holder.onBind(patientQueueDataList.get(pos));
        return convertView;
    }

    /**
     * Zero-pads to two digits, e.g. 7 gives "07" and 12 gives "12".
     */
    private String pad(int c) {
        if (c < 10)
            return "0" + c;
        return "" + c;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Entries without queue details cannot be edited, so the tap is ignored.
        if (patientQueueDataList.get(pos).getQueueDetails() == null) {
            return;
        }
        // The constant's code is on the left, so a null status gives false instead of throwing.
        if (PatientQueueStatus.VERITUAL_ADDED.getCode().equals(patientQueueDataList.get(pos).getQueueDetails().getPatientQueueStatus())) {
            Bundle bundle = new Bundle();
            PatientQueueData data = patientQueueDataList.get(pos);
            bundle.putSerializable("patientData", data.getPatientDetails());
            String appointmentID = data.getQueueDetails().getAppointmentId();
            bundle.putString("appointment_id", appointmentID);
            String physicianID = data.getPhysicianDetails().getPhysicianId();
            // Only the physician id is passed on, in a fresh PhysicianBasicInfo.
            PhysicianBasicInfo basicInfo = new PhysicianBasicInfo();
            basicInfo.setPhysicianId(physicianID);
            bundle.putSerializable("key_physician_data", basicInfo);
            startNextActivity(bundle, UpdatePatientActivity.class);
        }
    }


    /**
     * Implemented by whatever fetches the queue; it is called on pull-to-refresh.
     */
    public interface RefreshPatientQueue {
        public void refreshQueue();
    }
}
