/*
 * Checks two response models. The prescription list comes back in the reverse of the server's
 * order and keeps that order on repeated reads. The latest-prescription and patient-summary caches
 * live under separate keys for the same patient id.
 */
package com.common.models.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import galbeza.framework.models.prescriptions.PrescriptionData;
import galbeza.framework.utility.JsonUtil;

/** The prescription list's order and the per-patient caches of the prescription screens. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionResponsesTest {

    @Test
    public void prescriptionListReadsInTheSameOrderEveryTime() {
        GetPrescriptionListResponse response = GetPrescriptionListResponse.parseJson(
                "{\"error\":false,\"data\":[{\"prescriptionId\":\"older\"},{\"prescriptionId\":\"newer\"}]}");
        // Reads twice because a getData that reversed the list in place on every call would flip
        // it back on the second read.
        for (int read = 0; read < 2; read++) {
            List<PrescriptionData> list = response.getData();
            assertEquals("newer", list.get(0).getPrescriptionId());
            assertEquals("older", list.get(1).getPrescriptionId());
        }
    }

    @Test
    public void latestPrescriptionAndSummaryAreCachedApart() {
        PatientSummaryResponse summary = JsonUtil.parseJson(
                "{\"error\":false,\"data\":{\"pastPrescriptions\":[{\"clinicId\":\"c1\"}]}}", PatientSummaryResponse.class);
        // Saving the summary for "pa2" must not make a latest-prescription entry exist for that
        // patient.
        summary.save("pa2");
        assertFalse(LatestPrescriptionResponse.exist("pa2"));

        LatestPrescriptionResponse latest = new LatestPrescriptionResponse();
        latest.setData(new LatestPrescriptionData());
        latest.save("pa2");
        assertTrue(LatestPrescriptionResponse.exist("pa2"));
        // After the latest prescription is saved as well, the summary read back still holds its
        // one past prescription, so neither save overwrote the other.
        assertEquals(1, PatientSummaryResponse.getSavedData("pa2").getData().getPastPrescriptions().size());
    }
}
