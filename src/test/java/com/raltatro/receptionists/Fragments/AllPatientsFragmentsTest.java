package com.raltatro.receptionists.Fragments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host may hand over queue data and refresh before the list's view exists. */
@RunWith(RobolectricTestRunner.class)
public class AllPatientsFragmentsTest {

    @Test
    public void refreshBeforeTheViewExistsKeepsTheData() {
        AllPatientsFragments fragment = AllPatientsFragments.getRunningInstance(() -> { });
        fragment.setPatientQueueDataList(null);
        fragment.refreshData();
    }
}
