/*
 * Checks that DoctorHeader's filtered list follows the "show_complete" preference only when
 * refreshList is called. getQueueList keeps both entries whatever the preference says. After a
 * refresh with the preference true, the filtered list holds only the waiting entry; after a
 * refresh with it false, it holds both.
 */
package com.raltatro.receptionists.models.others;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import galbeza.framework.models.patient.PatientData;
import galbeza.framework.models.queue.PatientQueueData;
import galbeza.framework.models.queue.QueueData;
import galbeza.framework.utility.Preferences;

/** The show-completed setting as the header's filtered list reads it when the setting is flipped. */
@RunWith(RobolectricTestRunner.class)
public class DoctorHeaderTest {

    /**
     * Builds a queue entry with empty patient data and the given queue status; the test uses
     * status 4 as its completed entry and status 1 as its waiting entry.
     */
    private static PatientQueueData entry(int status) {
        PatientQueueData e = new PatientQueueData();
        e.setPatientDetails(new PatientData());
        QueueData q = new QueueData();
        q.setPatientQueueStatus(status);
        e.setQueueDetails(q);
        return e;
    }

    @Test
    public void refreshAfterTheSettingFlipsHidesThenShowsCompletedOnce() {
        // Preferences must be initialised before saveData or getData can be used.
        Preferences.initSharedPreferences(RuntimeEnvironment.getApplication(), "test");
        PatientQueueData waiting = entry(1), completed = entry(4);
        List<PatientQueueData> queue = new ArrayList<>();
        queue.add(waiting);
        queue.add(completed);
        DoctorHeader header = new DoctorHeader();
        header.setQueueList(queue);
        Preferences.saveData("show_complete", false);
        assertEquals(2, header.getQueueList().size());

        Preferences.saveData("show_complete", true);
        header.refreshList();
        assertEquals(List.of(waiting), header.getQueueFilteredList());
        Preferences.saveData("show_complete", false);
        header.refreshList();
        // Two entries after the second refresh means the completed entry comes back exactly once,
        // without being duplicated.
        assertEquals(2, header.getQueueFilteredList().size());
    }
}
