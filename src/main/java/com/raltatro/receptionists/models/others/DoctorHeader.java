/*
 * Groups one physician with that physician's patient queue and queue session, and derives from the
 * queue the lists and count labels shown for it. getQueueList copies the parsed queueList into one
 * reused filtered list. When the "show_complete" preference is true, it then drops the entries
 * getCompletedQueueList finds. refreshList later edits that same list in place. getItemCount,
 * getQueueCount and getSlotCount read queueList, either directly or through getQueueList, and
 * return 0 or a fixed label when it is null.
 */
package com.raltatro.receptionists.models.others;

import com.common.enums.PresenceStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raltatro.receptionists.enums.PatientQueueStatus;
import com.raltatro.receptionists.enums.QueueSessionStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import galbeza.framework.models.physician.PhysicianData;
import galbeza.framework.models.queue.PatientQueueData;
import galbeza.framework.models.queue.QueueSessionData;
import galbeza.framework.utility.CollectionUtils;
import galbeza.framework.utility.Preferences;

public class DoctorHeader implements Serializable {

    @Expose
    @SerializedName("physicianData")
    public PhysicianData physicianData;
    @Expose
    @SerializedName("queueList")
    private List<PatientQueueData> queueList;
    @Expose
    @SerializedName("queueSessionData")
    public QueueSessionData queueSessionData;

    /**
     * Every getQueueList call reuses this list, so a list returned earlier changes whenever
     * getQueueList or refreshList runs again.
     */
    private List<PatientQueueData> queueFilteredList = new ArrayList<>();

    public List<PatientQueueData> getQueueList(){
        // Clearing first stops entries from an earlier call from piling up. addAll needs queueList
        // to be non-null, which getItemCount checks before calling this.
        queueFilteredList.clear();
        queueFilteredList.addAll(queueList);
        if (Preferences.getData("show_complete", false)) {
            queueFilteredList.removeAll(getCompletedQueueList());
        }
        return queueFilteredList;
    }

    /**
     * Entries with no patient details or no queue details are skipped. Returns an empty list when
     * queueList is null or empty.
     */
    public List<PatientQueueData> getCompletedQueueList(){
        List<PatientQueueData> completedQueueList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(queueList)){
            for (PatientQueueData queueData: queueList){
                if (queueData.getPatientDetails()!=null && queueData.getQueueDetails()!=null
                        && PatientQueueStatus.COMPLETED.getCode().equals(queueData.getQueueDetails().getPatientQueueStatus())){
                    completedQueueList.add(queueData);
                }
            }
        }
        return completedQueueList;
    }

    /**
     * Changes the shared filtered list in place, without rebuilding it from queueList. The setting
     * is read as getQueueList reads it: on hides the completed entries, off shows them again.
     */
    public void refreshList(){
        Boolean showComplete = Preferences.getData("show_complete", false);
        // Covers a null list passed to setQueueFilteredList.
        if (queueFilteredList!=null) {
            if (showComplete){
                queueFilteredList.removeAll(getCompletedQueueList());
            }else {
                queueFilteredList.addAll(getCompletedQueueList());
            }
        }
    }

    /**
     * Counts the filtered list, so when "show_complete" is true the completed entries are left
     * out. Calling this also rebuilds queueFilteredList.
     */
    public int getItemCount() {
        if (queueList != null) {
            return getQueueList().size();
        }
        return 0;
    }

    /**
     * Returns "(N)" with the full size when there is no session or the session has not started,
     * and "(waiting/total)" otherwise. Example: 5 entries in a started session, with 2 completed
     * and 1 no-show, give "(2/5)".
     */
    public String getQueueCount() {
        if (queueList != null) {
            if (queueSessionData == null || QueueSessionStatus.NOT_STARTED.getCode().equals(queueSessionData.getQueueSessionStatus()))
                return "(" + queueList.size() + ")";
            int totalPatients = 0;
            for (PatientQueueData queueData:queueList) {
                // Entries with a no-show presence status are also left out of the first number; an
                // entry without queue details counts as waiting.
                if (queueData.getQueueDetails() == null || !PatientQueueStatus.COMPLETED.getCode().equals(queueData.getQueueDetails().getPatientQueueStatus())
                        && !PresenceStatus.NO_SHOW.getCode().equals(queueData.queueDetails.getPresenceStatus())) {
                    totalPatients++;
                }
            }

            return "(" + totalPatients + "/" + queueList.size() + ")";
        }

        return "(0)";
    }

    /**
     * Counts the entries that are not completed against the total, and does not leave out
     * no-shows. Example: 3 entries with 1 completed give "2 out of 3 appointments". The noun is
     * singular when the size is 1 or less.
     */
    public String getSlotCount() {
        if (queueList != null) {
            int totalPatients = 0;
            for (PatientQueueData queueData:queueList) {
                if (queueData.getQueueDetails() == null || !PatientQueueStatus.COMPLETED.getCode().equals(queueData.getQueueDetails().getPatientQueueStatus()))
                    totalPatients++;
            }
            String s = queueList.size() > 1 ? " appointments" : " appointment";
            return totalPatients + " out of " + queueList.size() + s;

        }
        return "No Appointments";
    }

    public PhysicianData getPhysicianData() {
        return physicianData;
    }

    public void setPhysicianData(PhysicianData physicianData) {
        this.physicianData = physicianData;
    }

    public QueueSessionData getQueueSessionData() {
        return queueSessionData;
    }

    public void setQueueSessionData(QueueSessionData queueSessionData) {
        this.queueSessionData = queueSessionData;
    }

    public void setQueueList(List<PatientQueueData> queueList) {
        this.queueList = queueList;
    }

    public List<PatientQueueData> getQueueFilteredList() {
        return queueFilteredList;
    }

    /**
     * Replaces the list that getQueueList reuses. getQueueList clears and refills whatever list is
     * set here, and refreshList does nothing if it is null.
     */
    public void setQueueFilteredList(List<PatientQueueData> queueFilteredList) {
        this.queueFilteredList = queueFilteredList;
    }
}
