/*
 * Callback contract for actions picked from a patient-queue row's popup menu. Most actions receive
 * the row's PatientQueueData, and the presence-status change also gets the row's position.
 */
package com.common.interfaces;

import com.common.enums.PresenceStatus;

import galbeza.framework.models.queue.PatientQueueData;

public interface OnRowPopupOptionClicked {
    void changePhysician(String queueId, String physicianId);

    void changePreseceStatus(PresenceStatus presenceStatus, PatientQueueData patientQueueData, int position);

    void addPatientQueueToQueue(PatientQueueData patientQueueData);

    void removePatientQueueFromQueue(PatientQueueData patientQueueData);

    void checkIn(PatientQueueData patientQueueData);

    void complete(PatientQueueData patientQueueData);

    void onCompletedMenuClicked(int id, String patientId, boolean isAppointment);
}
